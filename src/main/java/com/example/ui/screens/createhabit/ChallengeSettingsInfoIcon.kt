/*
 * Draws a small info glyph, tinted a faded secondary text color, for placing beside the "Challenge
 * Settings" heading.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

/**
 * Info icon for the "Challenge Settings" section
 */
@Composable
fun ChallengeSettingsInfoIcon() {
    // copy keeps the color's RGB and only sets alpha to 0.7, dimming it; the "Info" description is
    // what screen readers announce.
    Icon(
        imageVector = Icons.Default.Info,
        contentDescription = "Info",
        tint = textSecondary.copy(alpha = 0.7f),
        modifier = Modifier.size(14.dp)
    )
}
