/*
 * Lets the user pick a habit colour from a fixed list of ten keys. Each key is drawn as a round
 * swatch filled by HabitIconMapping.getColor. The selected key is matched ignoring case, so
 * "Purple" still marks the purple swatch. The callback always receives the lower-case key from the
 * list, never the caller's spelling.
 */
package com.example.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.HabitIconMapping
import com.example.ui.theme.textPrimary

/** The colour keys HabitIconMapping.getColor knows. */
private val paletteKeys = listOf("purple", "blue", "green", "red", "orange", "yellow", "pink", "teal", "indigo", "cyan")

/** Swatches of the palette colours; a tap hands the lower-case colour key (e.g. "purple") on. */
@Composable
fun ColorPaletteSelector(
    selectedColor: String,
    onColorSelected: (String) -> Unit,
    @Suppress("UNUSED_PARAMETER") language: String,
) {
    // FlowRow wraps the swatches onto further rows when the width runs out, keeping 10dp gaps in
    // both directions.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        paletteKeys.forEach { key ->
            val isSelected = key.equals(selectedColor, ignoreCase = true)
            // Clipping comes before the background so the fill is round. An unselected swatch gets
            // a 0dp transparent border, and each swatch has the test tag "color_option_<key>".
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(HabitIconMapping.getColor(key))
                    .border(if (isSelected) 2.dp else 0.dp, if (isSelected) textPrimary else Color.Transparent, CircleShape)
                    .clickable { onColorSelected(key) }
                    .testTag("color_option_$key"),
                contentAlignment = Alignment.Center
            ) {
                // If selectedColor matches no key in the list, no swatch shows the check.
                if (isSelected) Icon(Icons.Default.Check, contentDescription = null, tint = Color.White, modifier = Modifier.size(18.dp))
            }
        }
    }
}
