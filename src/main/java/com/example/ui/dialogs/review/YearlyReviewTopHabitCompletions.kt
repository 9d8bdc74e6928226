/*
 * Renders one bold white line that pairs the top habit's completion count for the year with a
 * translated label.
 */
package com.example.ui.dialogs.review

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.data.YearlyReviewData

/**
 * Shows how often the top habit was completed in the given year.
 */
@Composable
fun YearlyReviewTopHabitCompletions(
    reviewData: YearlyReviewData,
    language: String,
    year: Int
) {


    // The year is inserted into every translated variant, and all four go to tr together with the
    // language.
    val completionText = tr(language,
        "Abschlüsse in ${year}",
        "დასრულებები ${year} -ში",
        "${year} 年累计完成",
        "Completions in ${year}")

    // The count comes first, separated by a space, so a count of 42 yields "42 " followed by the
    // label.
    val statValue = "${reviewData.topHabitCompletions} $completionText"
    // The colour is fixed to white rather than taken from the theme's colour scheme.
    Text(
        text = statValue,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        color = Color.White,
        modifier = Modifier.padding(horizontal = 16.dp,vertical = 8.dp)
    )

}
