/*
 * Draws a segmented selector: a rounded track row holds one weighted pill per label, so all pills
 * share the width equally. The component is stateless. The caller owns selectedTab and updates it
 * from onTabSelected, which receives the tapped index. An index outside the list leaves every pill
 * unhighlighted.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textSecondary

/** Row of equal pills, one per tab label; the selected one is filled with the accent. */
@Composable
fun TimeframeSelectorPills(
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    @Suppress("UNUSED_PARAMETER") language: String,
    tabs: List<String>,
    accentColor: Color,
) {
    // In e-ink mode the caller's accent is replaced by a fixed colour, so the highlight no longer
    // depends on accentColor there.
    val selectedColor = if (LocalEInkMode.current) Color(0xFF111115) else accentColor
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(progressTrack)
            .padding(3.dp)
    ) {
        // Pill i gets the test tag timeframe_pill_i, so the third label is timeframe_pill_2.
        tabs.forEachIndexed { index, label ->
            val selected = index == selectedTab
            // clickable comes after clip and background but before padding, so the whole rounded
            // pill, including its vertical padding, reacts to taps.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(9.dp))
                    .background(if (selected) selectedColor else Color.Transparent)
                    .clickable { onTabSelected(index) }
                    .padding(vertical = 7.dp)
                    .testTag("timeframe_pill_$index"),
                contentAlignment = Alignment.Center
            ) {
                // White bold text marks the selected pill; the others use the secondary colour at
                // medium weight.
                Text(
                    label,
                    color = if (selected) Color.White else textSecondary,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}
