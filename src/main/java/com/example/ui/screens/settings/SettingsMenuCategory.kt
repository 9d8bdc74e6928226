/*
 * An immutable description of one settings menu entry: key, title, subtitle, icon and tint color.
 */
package com.example.ui.screens.settings

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

data class SettingsMenuCategory(
    val key: String,
    val title: String,
    val subtitle: String,
    val icon: Painter,
    val tintColor: Color
)
