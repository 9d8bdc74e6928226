/*
 * Displays one habit's statistics in a single LazyColumn. A header row holds back and share
 * actions. While detailState is null, a spinner follows the header; once it loads, a fixed
 * sequence of stat cards follows. All cards share activeExplanation: a card writes a title/text
 * pair, the one ExplanationDialog after the list shows it, and dismissing it sets the value back
 * to null. The share dialog appears only when it was requested and the state is loaded. Logs are
 * filtered to this habit once per change of the log list or habit id, and that list is shared by
 * several cards.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.Habit
import com.example.data.HabitDetailUiState
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.HabitsViewModel
import com.example.ui.components.ModernBackButton
import com.example.ui.components.StatTile
import com.example.ui.components.StatsCard
import com.example.ui.dialogs.ExplanationDialog
import com.example.ui.screens.habitdetail.StreakExplanationHelper
import com.example.ui.share.HabitShareDialog
import com.example.ui.theme.appBg
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

/** One habit's statistics: streaks, strength, calendar, rates, weekdays, trend, volume, targets and exceptions. */
@Composable
fun HabitDetailScreen(
    habit: Habit,
    detailState: HabitDetailUiState?,
    viewModel: HabitsViewModel,
    language: String,
    onBack: () -> Unit
) {
    val accentColor by viewModel.accentColor.collectAsStateWithLifecycle()
    val userName by viewModel.userName.collectAsStateWithLifecycle()
    // These three are kept as State objects instead of delegated values, so the items that receive
    // them read .value themselves and recompose on their own.
    val allHabits = viewModel.allHabits.collectAsStateWithLifecycle()
    val allLogs = viewModel.allLogs.collectAsStateWithLifecycle()
    val allDailyNotes = viewModel.allDailyNotes.collectAsStateWithLifecycle()
    // Null means no explanation dialog is open. Any card that receives this state can open one by
    // assigning a pair.
    val activeExplanation = remember { mutableStateOf<Pair<String, String>?>(null) }
    var showShareDialog by remember { mutableStateOf(false) }
    val habitColor = HabitIconMapping.getColor(habit.color)
    // Keyed on the log list and habit.id, so the filter runs only when either changes. For
    // example, logs for habits 1, 2 and 1 with habit.id 1 give two logs.
    val habitLogs = remember(allLogs.value, habit.id) { allLogs.value.filter { it.habitId == habit.id } }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(appBg).testTag("habit_detail_list"),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ModernBackButton(onClick = onBack, testTag = "btn_detail_back")
                Spacer(Modifier.width(12.dp))
                Icon(HabitIconMapping.getIcon(habit.icon), contentDescription = null, tint = habitColor, modifier = Modifier.size(24.dp))
                Spacer(Modifier.width(8.dp))
                Text(habit.name, color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                // Sharing needs the loaded state for its numbers, so the button stays disabled
                // until detailState is non-null.
                IconButton(onClick = { showShareDialog = true }, enabled = detailState != null, modifier = Modifier.testTag("btn_share_habit")) {
                    Icon(Icons.Default.Share, contentDescription = tr(language, "Teilen", "გაზიარება", "分享", "Share", "Partager"), tint = textSecondary)
                }
            }
        }
        // A null detailState means the details are not loaded yet.
        if (detailState == null) {
            item { Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = primaryViolet) } }
        } else {
            item { StreakSummaryCard(detailState, language, activeExplanation) }
            // StrengthCardItem and WeekdayFrequencyItem are called on the LazyListScope itself,
            // not inside item {}, so they add their own list items.
            StrengthCardItem(habit, detailState.habitStrength, language, activeExplanation)
            // Several cards are small objects that are built with their inputs and then drawn,
            // through invoke() or Content() depending on the type.
            item { with(HabitCalendarItem(habit, detailState, habitColor, accentColor, language, viewModel, activeExplanation)) { invoke() } }
            item { FinishableProgressItem(viewModel, habit, detailState.currentAllSuccessCount, detailState.currentStreak, language, activeExplanation) }
            item { with(SuccessRateItem(habit, habitLogs, language, accentColor, activeExplanation)) { Content() } }
            item { HabitTargetItem(detailState, language, activeExplanation) }
            WeekdayFrequencyItem(detailState, language, activeExplanation, allDailyNotes)
            item { with(HabitTrendItem(habit, habitLogs, language, activeExplanation)) { Content() } }
            item { VolumeChartContent(habit, habitLogs, language, accentColor, activeExplanation) }
            item { with(HabitExceptionItem(habit, accentColor, language, viewModel, allHabits, allLogs, activeExplanation)) { invoke() } }
        }
    }

    // The pair is destructured into the dialog's title and text. Dismissing the dialog clears the
    // shared state and closes it.
    activeExplanation.value?.let { (title, text) -> ExplanationDialog(title, text) { activeExplanation.value = null } }
    // This checks detailState again because the dialog reads streak, rate and total from it.
    if (showShareDialog && detailState != null) {
        HabitShareDialog(habit, detailState.currentStreak, detailState.completionRate, detailState.currentAllSuccessCount, userName, language) { showShareDialog = false }
    }
}

/** Current and best streak, completion rate and the completions this week, month, year and in all. */
@Composable
private fun StreakSummaryCard(state: HabitDetailUiState, language: String, activeExplanation: MutableState<Pair<String, String>?>) {
    // The titles are kept in vals because each one is used both as a tile label and as its
    // explanation dialog's title.
    val currentTitle = tr(language, "Aktuelle Serie", "მიმდინარე სერია", "当前连续", "Current streak", "Série actuelle")
    val bestTitle = tr(language, "Beste Serie", "საუკეთესო სერია", "最佳连续", "Best streak", "Meilleure série")
    // The card receives an icon, a heading, an explanation title, a guide covering all streak
    // modes, and a callback that opens that guide in the shared dialog.
    StatsCard(
        R.drawable.ic_fire,
        tr(language, "SERIEN & ERFOLG", "სერიები და წარმატება", "连续与完成", "STREAKS & SUCCESS", "SÉRIES & RÉUSSITE"),
        tr(language, "Serien", "სერიები", "连续天数", "Streaks", "Séries"),
        StreakExplanationHelper.buildAllModesGuide(language),
        { t, e -> activeExplanation.value = t to e }
    ) {
        Row(Modifier.fillMaxWidth()) {
            // Tapping either streak tile opens an explanation built from the loaded habit under
            // the same title the tile shows.
            StatTile(
                "${state.currentStreak}", currentTitle,
                Modifier.weight(1f).testTag("detail_current_streak")
                    .clickable { activeExplanation.value = currentTitle to StreakExplanationHelper.buildCurrentStreakExplanation(state.habit, language) }
            )
            StatTile(
                "${state.bestStreak}", bestTitle,
                Modifier.weight(1f).testTag("detail_best_streak")
                    .clickable { activeExplanation.value = bestTitle to StreakExplanationHelper.buildLongestStreakExplanation(state.habit, language) }
            )
            // The completion rate is shown with a percent sign appended, and its tile has no tap
            // action.
            StatTile("${state.completionRate}%", tr(language, "Erfüllungsquote", "შესრულების მაჩვენებელი", "完成率", "Completion rate", "Taux de réussite"), Modifier.weight(1f).testTag("detail_completion_rate"))
        }
        Row(Modifier.fillMaxWidth()) {
            // The second row shows the counts for the current week, month, year and all time. The
            // week tile reads currentPeriodSuccessCount.
            StatTile("${state.currentPeriodSuccessCount}", tr(language, "Woche", "კვირა", "本周", "Week", "Semaine"), Modifier.weight(1f))
            StatTile("${state.currentMonthSuccessCount}", tr(language, "Monat", "თვე", "本月", "Month", "Mois"), Modifier.weight(1f))
            StatTile("${state.currentYearSuccessCount}", tr(language, "Jahr", "წელი", "本年", "Year", "Année"), Modifier.weight(1f))
            StatTile("${state.currentAllSuccessCount}", tr(language, "Gesamt", "სულ", "总计", "Total", "Total"), Modifier.weight(1f))
        }
    }
}
