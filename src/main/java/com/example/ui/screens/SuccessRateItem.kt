/*
 * Builds the success-rate card in two forms: a per-habit lazy-list item class, and a top-level
 * composable that covers all habits and logs together. Each keeps a timeframe index in Compose
 * state. Each computes done, missed, skipped and pending counts in a remembered calculation keyed
 * on that index and on its inputs. It then hands those counts and the localized texts to
 * SuccessRateCard. When the user picks a timeframe in the card, the new index is written back,
 * which changes the key and reruns the calculation. Explanation requests from the card go into the
 * caller's activeExplanation state as a title and text pair.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.Color

import com.example.tr
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.ui.screens.stats.SuccessRateCard
import com.example.ui.screens.stats.SuccessRateStats
import com.example.ui.screens.stats.calculateOverallSuccessStats
import com.example.ui.screens.stats.calculateHabitSuccessStatsForPeriod

/**
 * Holds one habit's inputs. Content runs as a LazyItemScope extension, so it is used as an item
 * inside a lazy list.
 */
internal class SuccessRateItem(
    private val habit: Habit,
    private val habitLogs: List<HabitLog>,
    private val language: String,
    private val accentColor: Color,
    private val activeExplanation: MutableState<Pair<String, String>?>
) {
    @Composable
    fun LazyItemScope.Content() {
        // This uses plain remember, so the chosen index survives recompositions but starts again
        // at 0 when the item leaves composition.
        val selectedTimeframeIndex = remember { mutableIntStateOf(0) }
        // Reading intValue makes the index a key. Picking index 2 changes the key from 0 to 2 and
        // reruns the calculation with periodOffset 2. A new habit or new log list does the same.
        val successStats = remember(selectedTimeframeIndex.intValue, habit, habitLogs) {
            calculateHabitSuccessStatsForPeriod(
                habit = habit,
                habitLogs = habitLogs,
                periodOffset = selectedTimeframeIndex.intValue
            )
        }
        // tr receives the language code plus German, Georgian, Chinese, English and French
        // versions of each text. The same text is passed as both title and subtitle.
        SuccessRateCard(
            title = tr(language, "Erfolgsquote", "წარმატების მაჩვენებელი", "成功率", "Success Rate", "Taux de réussite"),
            doneCount = successStats.doneCount,
            missedCount = successStats.missedCount,
            skippedCount = successStats.skippedCount,
            pendingCount = successStats.pendingCount,
            language = language,
            subtitle = tr(language, "Erfolgsquote", "წარმატების მაჩვენებელი", "成功率", "Success Rate", "Taux de réussite"),
            subtitleInfoText = tr(language, "Aufschlüsselung aller gewerteten Tage im gewählten Zeitraum nach Status (Erreicht, Gescheitert, Skipped/Pausiert, Ausstehend). Ruhetage (Mond) nach erreichtem Periodenziel und offene Puffer-Tage werden dabei nicht als gescheitert gezählt.", "არჩეულ პერიოდში შეფასებული დღეების დაყოფა სტატუსის მიხედვით. პერიოდული მიზნის მიღწევის შემდეგ დასვენების დღეები (მთვარე) არ ითვლება გაცდენილად.", "按状态统计所选期间内计入评估的天数。周期达标后的休息日（月亮）和缓冲日不会计为未达成。", "Breakdown of evaluated days in the selected period by status (Done, Missed, Skipped/Paused, Pending). Rest days (moon) after reaching a periodic goal and open buffer days are never counted as Missed.", "Répartition des jours évalués sur la période par statut (Terminé, Échoué, Ignoré, En attente). Les jours de repos (lune) après un objectif atteint ne comptent pas comme Échoué."),
            onShowExplanation = remember { SuccessRateExplanationSetter(activeExplanation) },
            showTimeframeSelector = true,
            selectedTimeframeIndex = selectedTimeframeIndex.intValue,
            accentColor = accentColor,
            onSelectTimeframeIndex = remember { TimeframeIndexSetter(selectedTimeframeIndex) }
        )
    }
}

/**
 * Overall version for all habits. Unlike the class above, it stores the index with
 * rememberSaveable, so the selection survives activity recreation and saved-state restore.
 */
@Composable
internal fun SuccessRateItem(
    language: String,
    accentColor: Color,
    allHabitsState: State<List<Habit>>,
    allLogsState: State<List<HabitLog>>,
    activeExplanationState: MutableState<Pair<String, String>?>
) {
    val selectedTimeframeIndex = rememberSaveable {
        mutableIntStateOf(0)
    }
    // Reading both State values here subscribes this composable to them. A new habit or log list
    // therefore recomposes it and changes the remember keys below.
    val allHabits = allHabitsState.value
    val allLogs = allLogsState.value
    val timeframeIndex = selectedTimeframeIndex.intValue
    // The lambda reads the states again. Within one composition those reads equal the key values,
    // so the stats always match the keys they are cached under.
    val stats: SuccessRateStats = remember(allHabits, allLogs, timeframeIndex) {
        calculateOverallSuccessStats(allHabitsState.value, allLogsState.value, selectedTimeframeIndex.intValue)
    }
    // The arguments are positional, so they must follow SuccessRateCard's parameter order, the
    // same order as the named call in the class above.
    SuccessRateCard(
        tr(
            language,
            "Gesamt-Erfolgsquote",
            "საერთო წარმატების მაჩვენებელი",
            "综合成功率",
            "Overall Success Rate",
            "Taux de réussite global"
        ),
        stats.doneCount,
        stats.missedCount,
        stats.skippedCount,
        stats.pendingCount,
        language,
        tr(
            language,
            "Gesamt-Erfolgsquote",
            "საერთო წარმატების მაჩვენებელი",
            "综合成功率",
            "Overall Success Rate",
            "Taux de réussite global"
        ),
        tr(
            language,
            "Aufschlüsselung aller gewerteten Gewohnheitstage nach Status (Erreicht, Gescheitert, Skipped/Pausiert, Ausstehend). Leere Ruhetage (Mond) nach erreichtem Wochen-/Periodenziel und offene Puffer-Tage werden nicht als gescheitert gezählt.",
            "შეფასებული დღეების დაყოფა სტატუსის მიხედვით (შესრულებული, ვერ მოხერხდა, გამოტოვებული, მომლოდინე). მიზნის მიღწევის შემდეგ დასვენების დღეები (მთვარე) არ ითვლება გაცდენილად.",
            "按状态统计所有计入评估的习惯日期（已完成、未达成、已跳过、待完成）。周期达标后的休息日（月亮）和缓冲日不会计为未达成。",
            "Breakdown of evaluated scheduled days by status (Done, Missed, Skipped/Paused, Pending). Empty rest days (moon) after reaching a periodic goal and open buffer days are never counted as Missed.",
            "Répartition des jours évalués par statut (Terminé, Échoué, Ignoré, En attente). Les jours de repos (lune) après un objectif périodique atteint et les jours tampons ne comptent pas comme Échoué."
        ),
        remember {
            { title: String, description: String ->
                activeExplanationState.value = title to description
            }
        },
        true,
        selectedTimeframeIndex.intValue,
        accentColor,
        remember(selectedTimeframeIndex) {
            { newIndex: Int ->
                selectedTimeframeIndex.intValue = newIndex
            }
        }
    )
}
