/*
 * Shows the review of one month. It builds the month's review data from the view model's active
 * and archived habits and all logs, then turns that data into stats for ReviewDialogFrame. The top
 * habit and a time capsule card are shown inside the frame, and a share dialog reuses the same
 * title and stats.
 */
package com.example.ui.dialogs

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.dialogs.review.ReviewDialogFrame
import com.example.ui.dialogs.review.ReviewHighlight
import com.example.ui.dialogs.review.TimeCapsuleCard
import com.example.ui.dialogs.review.buildYearlyReviewData
import com.example.ui.dialogs.review.reviewStats
import com.example.ui.share.MonthlyReviewShareDialog
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/** The review of one month: its figures, top habit and time capsule; shareable as a card. */
@Composable
fun MonthlyReviewDialog(year: Int, month: Int, viewModel: HabitsViewModel, language: String, onDismiss: () -> Unit) {
    val habits by viewModel.allHabits.collectAsStateWithLifecycle()
    val archived by viewModel.archivedHabits.collectAsStateWithLifecycle()
    val logs by viewModel.allLogs.collectAsStateWithLifecycle()
    val userName by viewModel.userName.collectAsStateWithLifecycle()
    val yearMonth = YearMonth.of(year, month)
    // The data is built over the month's first and last day, so year 2024, month 2 covers
    // 2024-02-01 to 2024-02-29. It is recomputed only when the habits, logs, month or language
    // change.
    val data = remember(habits, archived, logs, yearMonth, language) {
        buildYearlyReviewData(year, yearMonth.atDay(1), yearMonth.atEndOfMonth(), habits + archived, logs, language)
    }
    // yearly = false selects the monthly form of the stats.
    val stats = remember(data, language) { reviewStats(data, language, yearly = false) }
    // The month name is taken in the locale of the language code and capitalised, for example
    // "Februar 2024" for "de".
    val monthTitle = yearMonth.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale(language)).replaceFirstChar { it.uppercase() } + " $year"
    var showShare by remember { mutableStateOf(false) }
    ReviewDialogFrame(
        title = tr(language, "Monatsrückblick", "თვის მიმოხილვა", "月度回顾", "Monthly Review", "Bilan du mois"),
        subtitle = monthTitle,
        stats = stats,
        language = language,
        onDismiss = onDismiss,
        onShare = { showShare = true },
        closeIcon = `ComposableSingletons$MonthlyReviewDialogKt`.closeIcon
    ) {
        // The highlight is left out when the data has no top habit.
        data.topHabit?.let {
            ReviewHighlight(tr(language, "Top-Gewohnheit", "საუკეთესო ჩვევა", "最佳习惯", "Top Habit", "Habitude phare"), it) {
                Text("${data.topHabitCompletions}× " + tr(language, "erledigt", "შესრულებული", "完成", "completed", "réalisée"), color = Color.White)
            }
        }
        // The key is the month as "2024-02", followed by the next month as "2024-03".
        TimeCapsuleCard(viewModel, "monthly", yearMonth.toString(), yearMonth.plusMonths(1).toString(), language)
    }
    if (showShare) {
        // The share dialog closes by resetting showShare; the review stays open underneath it.
        MonthlyReviewShareDialog(monthTitle, stats, userName, language) { showShare = false }
    }
}
