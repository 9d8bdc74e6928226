/*
 * Renders one clickable chip per common unit inside a FlowRow, and tapping a chip passes that unit
 * string to onUnitChange. The chip matching the current unit is drawn as selected with a thicker
 * accent border and bold text. E-ink mode swaps the translucent accent fill for a near-black fill
 * with white text.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textSecondary

class UnitChipsRow(
    private val commonUnits: List<String>,
    private val unit: String,
    private val onUnitChange: (String) -> Unit,
    private val isEInk: Boolean,
    private val activeColor: Color,
    private val effectiveAccent: Color,
    private val borderColor: Color
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        commonUnits.forEach { u ->
            val selected = unit.equals(u, ignoreCase = true)
            // Keyed on the callback and the unit, so each chip keeps the same click lambda across
            // recompositions until either changes.
            val chipClick = remember(onUnitChange, u) { { onUnitChange(u) } }
            Surface(
                onClick = chipClick,
                shape = RoundedCornerShape(10.dp),
                color = when {
                    // Selected chips on e-ink get a solid dark fill in place of a translucent
                    // tint.
                    selected && isEInk -> Color(0xFF111115)
                    selected -> activeColor.copy(alpha = 0.16f)
                    else -> progressTrack
                },
                border = BorderStroke(
                    if (selected) 1.5.dp else 1.dp,
                    if (selected) effectiveAccent else borderColor
                )
            ) {
                Text(
                    u,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                    color = when {
                        selected && isEInk -> Color.White
                        selected -> activeColor
                        else -> textSecondary
                    },
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
                )
            }
        }
    }
}
