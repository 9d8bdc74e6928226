/*
 * Describes one rank by four name strings, a color and an icon resource, defaulting to the trophy
 * drawable.
 */
package com.example.ui.screens.stats

import androidx.compose.ui.graphics.Color
import com.lanvavex.habits.R

data class RankTier(
    val nameDe: String,
    val nameKa: String,
    val nameZh: String,
    val nameEn: String,
    val color: Color,
    val iconResId: Int = R.drawable.ic_trophy
)
