package com.example.ui.share

import androidx.compose.runtime.Composable
import com.example.tr

/** Shares the monthly review of [monthTitle] (e.g. "März 2025") with its figures [stats]. */
@Composable
fun MonthlyReviewShareDialog(monthTitle: String, stats: List<Pair<String, String>>, userName: String, language: String, onDismiss: () -> Unit) {
    val header = tr(language, "Monatsrückblick", "თვის მიმოხილვა", "月度回顾", "Monthly Review", "Bilan du mois")
    CardShareSheet(monthlyReviewShareDragHandle, header, monthTitle, userName.ifBlank { null }, stats, null, language, onDismiss)
}

/** Shares the review of [year] with its figures [stats]. */
@Composable
fun YearlyReviewShareDialog(year: Int, stats: List<Pair<String, String>>, userName: String, language: String, onDismiss: () -> Unit) {
    val header = tr(language, "Jahresrückblick", "წლის მიმოხილვა", "年度回顾", "Year in Review", "Bilan de l'année")
    CardShareSheet(yearlyReviewShareDragHandle, header, "$year", userName.ifBlank { null }, stats, null, language, onDismiss)
}
