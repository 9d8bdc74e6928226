/*
 * Shows the label for the option that picks no sound, passing the language and German, Georgian,
 * Chinese and English wording to tr.
 */
package com.example.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.example.tr
import com.example.ui.theme.textSecondary

@Composable
internal fun NoSoundOptionText(language: String) {
    Text(
        text = tr(language, "Kein Sound (Stumm)", "ხმის გარეშე", "无声音 (静音)", "No Sound (Mute)"),
        color = textSecondary,
        fontSize = 13.sp
    )
}
