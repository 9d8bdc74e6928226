/*
 * Renders a compact bold white label: a sparkle emoji followed by a year-review title whose
 * wording comes from tr for the given language.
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

@Composable
fun OverallStatsTitle(language: String, currentYear: Int) {
    // currentYear is interpolated into all four variants, so the year appears whichever variant tr
    // returns.
    Text(
        "✨ " + tr(language, "RÜCKBLICK $currentYear", "$currentYear მიმოხილვა", "$currentYear 年度回顾", "$currentYear REVIEW"),
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = Color.White,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall
    )
}
