/*
 * Draws the 20 dp white play or pause glyph for a sound preview control.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.lanvavex.habits.R

@Composable
fun PreviewIcon(isPreviewing: Boolean) {
    // Pause shows while isPreviewing is true and play otherwise, so the icon follows the current
    // preview state.
    Icon(
        painter = painterResource(if (isPreviewing) R.drawable.ic_pause else R.drawable.ic_play_arrow),
        contentDescription = "Preview",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}
