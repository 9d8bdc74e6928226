/*
 * Holds a share theme's name, background colours, accent colour and text colour.
 */
package com.example.ui.share

import androidx.compose.ui.graphics.Color

data class ShareThemePreset(
    val name: String,
    val bgColors: List<Color>,
    val accentColor: Color,
    val textColor: Color
)
