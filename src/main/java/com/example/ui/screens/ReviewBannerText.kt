/*
 * Renders a small bold label for a yearly review banner: a sparkle prefix followed by the result
 * of tr given language and five headings that each embed currentYear, drawn in bannerFg with small
 * label typography and padding.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr

internal class ReviewBannerText(
    private val language: String,
    private val currentYear: Int,
    private val bannerFg: Color,
) {
    /**
     * Calling an instance emits the Text in place, so the object is used like a composable
     * function.
     */
    @Composable
    operator fun invoke() = Text(
        "✨ " + tr(
            language,
            "RÜCKBLICK $currentYear",
            "$currentYear მიმოხილვა",
            "$currentYear 年度回顾",
            "$currentYear REVIEW",
            "BILAN $currentYear"
        ),
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Bold,
        color = bannerFg,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
    )
}
