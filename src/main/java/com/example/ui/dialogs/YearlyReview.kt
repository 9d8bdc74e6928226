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
import com.example.ui.dialogs.review.YearlyReviewTopHabitCompletions
import com.example.ui.dialogs.review.buildYearlyReviewData
import com.example.ui.dialogs.review.reviewStats
import com.example.ui.share.YearlyReviewShareDialog
import java.time.LocalDate

/** The review of one year: figures, top and growth habit, longest streak, time capsule; shareable. */
@Composable
fun YearlyReviewDialog(year: Int, viewModel: HabitsViewModel, language: String, onDismiss: () -> Unit) {
    val habits by viewModel.allHabits.collectAsStateWithLifecycle()
    val archived by viewModel.archivedHabits.collectAsStateWithLifecycle()
    val logs by viewModel.allLogs.collectAsStateWithLifecycle()
    val userName by viewModel.userName.collectAsStateWithLifecycle()
    val data = remember(habits, archived, logs, year, language) {
        buildYearlyReviewData(year, LocalDate.of(year, 1, 1), LocalDate.of(year, 12, 31), habits + archived, logs, language)
    }
    val stats = remember(data, language) { reviewStats(data, language, yearly = true) }
    var showShare by remember { mutableStateOf(false) }
    ReviewDialogFrame(
        title = tr(language, "Jahresrückblick", "წლის მიმოხილვა", "年度回顾", "Year in Review", "Bilan de l'année"),
        subtitle = "$year",
        stats = stats,
        language = language,
        onDismiss = onDismiss,
        onShare = { showShare = true },
        closeIcon = `ComposableSingletons$YearlyReviewDialogKt`.closeIcon
    ) {
        data.topHabit?.let {
            ReviewHighlight(tr(language, "Top-Gewohnheit", "საუკეთესო ჩვევა", "最佳习惯", "Top Habit", "Habitude phare"), it) {
                YearlyReviewTopHabitCompletions(data, language, year)
            }
        }
        data.growthHabit?.let {
            ReviewHighlight(tr(language, "Größter Zuwachs", "ყველაზე დიდი ზრდა", "进步最大", "Biggest Growth", "Plus forte progression"), it) {
                Text("+${data.growthHabitCompletions} " + tr(language, "gegenüber dem Vorjahr", "წინა წელთან შედარებით", "较上一年", "vs. the year before", "par rapport à l'année précédente"), color = Color.White)
            }
        }
        data.longestStreakHabit?.let {
            ReviewHighlight(tr(language, "Längste Serie", "ყველაზე გრძელი სერია", "最长连续", "Longest Streak", "Plus longue série"), it) {
                Text(
                    "${data.longestStreak} " + tr(language, "Tage", "დღე", "天", "days", "jours") +
                        if (data.isStreakActive) " 🔥 " + tr(language, "läuft noch", "ჯერ გრძელდება", "仍在继续", "still going", "toujours en cours") else "",
                    color = Color.White
                )
            }
        }
        TimeCapsuleCard(viewModel, "yearly", "$year", "${year + 1}", language)
    }
    if (showShare) {
        YearlyReviewShareDialog(year, stats, userName, language) { showShare = false }
    }
}
