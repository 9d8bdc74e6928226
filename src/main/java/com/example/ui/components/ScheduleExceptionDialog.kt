/*
 * Shows a modal bottom sheet where the user plans a schedule exception for a habit: either a swap,
 * which gives up one regular day in exchange for a target day, or a bonus day added on top of the
 * schedule. Remembered values derive the sheet's content from the inputs and the current target
 * date: which days can be picked, which habits may take an exception, which exceptions already
 * touch that day and which regular days could be swapped away. A LaunchedEffect resets the chosen
 * swap day and mode whenever the habit, target date or candidate list changes. Confirming calls
 * onAddSwap or onAddBonus and then onDismiss, the close buttons call onRemoveException, and the
 * sheet stores nothing itself.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.HabitScheduleExceptionHelper
import com.example.data.isHabitActiveOnBaseSchedule
import com.example.data.isHabitActiveOnDate
import com.example.ui.HabitIconMapping
import com.example.ui.HabitUiEngine
import com.example.ui.theme.AppBg
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.HabitTeal
import com.example.ui.theme.HabitYellow
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.ProgressTrack
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

import java.time.LocalDate

/**
 * Bottom sheet for planning a schedule exception (swap or bonus day).
 * - Scrollable content so long candidate lists stay reachable.
 * - Habit selection via selectable cards, no AlertDialog.
 * - SWAP vs BONUS choice once a habit is chosen and the target day is not already scheduled:
 *     * SWAP is disabled when no replaceable regular day exists.
 *
 * @param fixedHabit When non-null, target is locked to this habit.
 *   The date can still be switched within the list of selectable target days.
 *   When null, the user picks a habit that is not scheduled on the day.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScheduleExceptionSheet(
    language: String,
    accentColor: Color,
    allHabits: List<Habit>,
    allLogs: List<HabitLog>,
    initialDate: String,
    fixedHabit: Habit? = null,
    onAddSwap: (sourceId: Int, activeDate: String, replacedDate: String) -> Unit,
    onAddBonus: (sourceId: Int, bonusDate: String) -> Unit,
    onRemoveException: (habitId: Int, activeDate: String?) -> Unit,
    onDismiss: () -> Unit
) {
    // Read on each composition; when true, the exception cards, habit cards and mode chips use a
    // solid AppBg fill or a fixed border colour instead of the translucent ProgressTrack fill and
    // AppBorder.
    val isEInk = LocalEInkMode.current
    // Remembered without keys, so the sheet keeps the date it opened on for as long as it stays in
    // composition; the date window, the default target and the Today chip label all compare
    // against this string.
    val todayStr = remember { EffectiveDateHelper.todayString() }

    // Candidate target days: from 3 days back to 13 days ahead of today
    val selectableDates = remember(fixedHabit, allLogs, initialDate) {
        // Only a fixed habit gets date chips; in the pick-a-habit branch this list stays empty and
        // the chip row is never drawn.
        val h = fixedHabit ?: return@remember emptyList<String>()
        // If the helper's today string cannot be parsed as an ISO date, the window is anchored on
        // the helper's LocalDate instead, so the loop below always has a start day.
        val start = try {
            LocalDate.parse(todayStr)
        } catch (e: Exception) {
            EffectiveDateHelper.today()
        }
        // The ifEmpty fallback fires only when none of the 17 days qualifies and initialDate lies
        // outside the window; for a fixed habit the result is therefore never empty.
        buildList {
            // Seventeen offsets: with today as day 0, the window covers day -3 through day +13 and
            // keeps ascending order, so past days come before today in the chip row.
            for (offset in -3..13) {
                val d = start.plusDays(offset.toLong()).toString()
                // The base-schedule check decides free days, while the three helper checks pull in
                // days already touched by an exception so they can be inspected or removed.
                val isActive = isHabitActiveOnBaseSchedule(h, d, allLogs)
                val swappedOut = HabitScheduleExceptionHelper.isSwappedOutOnDate(h, d)
                val swappedIn = HabitScheduleExceptionHelper.isSwappedInOnDate(h, d)
                val bonus = HabitScheduleExceptionHelper.isBonusOnDate(h, d)
                // Rest days, days with exceptions and the initial date are selectable
                if (!isActive || swappedOut || swappedIn || bonus || d == initialDate) {
                    // Regularly scheduled days without any exception are skipped, except
                    // initialDate, which is always offered when it falls inside the window.
                    add(d)
                }
            }
        }.ifEmpty { listOf(initialDate) }
    }

    // Initial target date: today, unless it is already an active or bonus day of the fixed habit;
    // then the first selectable day on which the habit is not active.
    val activeIdKey = fixedHabit?.id
    // Computed once per fixed habit id and initialDate. Without a fixed habit the sheet opens on
    // initialDate. With one, today is used unless the habit is active or has a bonus today; then
    // the first chip on which the habit is not active is taken, falling back to initialDate if
    // every chip is active.
    val firstSelectableOnly = remember(activeIdKey, initialDate) {
        val h = fixedHabit ?: return@remember initialDate
        val now = todayStr
        if (isHabitActiveOnDate(h, now, allLogs) || HabitScheduleExceptionHelper.isBonusOnDate(h, now)) {
            // Because selectableDates runs from day -3 upward, a free past day wins: if today is
            // scheduled and day -2 is a rest day, the sheet opens on day -2 even when day +1 is
            // also free.
            selectableDates.firstOrNull { !isHabitActiveOnDate(h, it, allLogs) } ?: initialDate
        } else {
            now
        }
    }
    // Keyed like its default, so switching the fixed habit or initialDate discards an earlier chip
    // choice; every derived value below reads this date.
    var targetDate by remember(activeIdKey, initialDate) { mutableStateOf(firstSelectableOnly) }

    // Starts as the fixed habit's id or null; in the list branch it is set by tapping a habit card
    // and is reset whenever the fixed habit id changes.
    var selectedHabitId by remember(activeIdKey) { mutableStateOf(fixedHabit?.id) }
    // Mode is a plain string compared against "SWAP" and "BONUS" throughout; both this value and
    // the swap date are overwritten by the LaunchedEffect right after the first composition.
    var selectedMode by remember { mutableStateOf("SWAP") }
    var selectedSwapDate by remember { mutableStateOf<String?>(null) }

    // Informative: active exceptions on the currently targeted date (for context / removal)
    val existingOnTargetDate = remember(targetDate, allHabits) {
        // Archived habits are ignored. At most one pair per habit: find returns the first parsed
        // exception whose active or replaced day equals the target, so a second exception of the
        // same habit on that day is not listed.
        allHabits.filter { !it.isArchived }.mapNotNull { h ->
            val all = HabitScheduleExceptionHelper.parseExceptions(h)
            all.find { it.activeDate == targetDate || it.replacedDate == targetDate }?.let { h to it }
        }
    }

    // Eligible targets for the "pick habit" branch: habits that are not scheduled, bonus or swapped out on the chosen day
    val eligibleHabitsForDay = remember(targetDate, allHabits, allLogs) {
        // A habit qualifies only if it is not archived, is not a finishable habit whose goal is
        // completed, is not active on the day and has neither a bonus nor a swap-out there.
        allHabits.filter {
            !it.isArchived &&
            (!it.isFinishable || !it.isCompletedGoal) &&
            !isHabitActiveOnDate(it, targetDate, allLogs) &&
            !(HabitScheduleExceptionHelper.isBonusOnDate(it, targetDate) ||
              HabitScheduleExceptionHelper.isSwappedOutOnDate(it, targetDate))
        }
    }

    // Active habit target = locked one, or the one picked from the list.
    val activeHabit: Habit? = remember(fixedHabit, selectedHabitId, allHabits) {
        // A fixed habit always wins over selectedHabitId; if the picked id is missing from
        // allHabits the result is null and the mode section with the confirm button disappears.
        when {
            fixedHabit != null -> fixedHabit
            selectedHabitId != null -> allHabits.find { it.id == selectedHabitId }
            else -> null
        }
    }

    // Recompute SWAP candidates whenever target day, target habit or logs change
    val candidateSwapDates = remember(activeHabit, targetDate, allLogs) {
        // No habit yields no candidates, which makes the LaunchedEffect pick BONUS mode.
        val h = activeHabit ?: return@remember emptyList<String>()
        HabitScheduleExceptionHelper.findCandidateSwapDates(h, targetDate, allLogs)
    }

    // Auto-select first candidate when inputs change (idempotent; no loops)
    LaunchedEffect(activeHabit?.id, targetDate, candidateSwapDates) {
        // Runs after composition whenever the habit id, target date or candidate list changes, and
        // writes only state that is none of its keys, so it cannot retrigger itself. Any mode or
        // swap day the user chose earlier is replaced; an empty list leaves selectedSwapDate null
        // and selects BONUS, which keeps the confirm button enabled.
        selectedSwapDate = candidateSwapDates.firstOrNull()
        // Default to SWAP if possible, else BONUS
        selectedMode = if (candidateSwapDates.isNotEmpty()) "SWAP" else "BONUS"
    }

    // Skipping the half-expanded state opens the sheet fully expanded at once.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Swiping down, tapping the scrim or pressing back calls onDismiss directly, without creating
    // any exception.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = AppCard,
        dragHandle = { BottomSheetDefaults.DragHandle(color = AppBorder) }
    ) {
        val scrollState = rememberScrollState()
        // The bottom padding stacks on the 8dp vertical padding, giving 36dp below the content and
        // 8dp above; the whole body scrolls vertically, and both chip rows also scroll
        // horizontally.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp)
                .padding(bottom = 28.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Circular badge: the accent colour at 16% alpha as background behind the swap
                // icon tinted in the full accent colour.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .background(accentColor.copy(alpha = 0.16f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.SwapHoriz,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = accentColor
                    )
                }
                Spacer(Modifier.width(12.dp))
                // Weight 1 lets the title column fill the width left after the badge and spacer,
                // so a long subtitle is cut off with an ellipsis on its single line.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = tr(
                            language,
                            "Ausnahme planen",
                            "გამონაკლისის დაგეგმვა",
                            "安排例外日期",
                            "Schedule Exception",
                            "Planifier une exception"
                        ),
                        color = TextPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge
                    )
                    // With a fixed habit the subtitle names the habit and the date is shown
                    // through the chips; otherwise it shows the target date in two formats.
                    Text(
                        text = if (fixedHabit != null) fixedHabit.name
                               else "${HabitUiEngine.formatDisplayDate(targetDate, language)} (${HabitScheduleExceptionHelper.formatShortDateWithWeekday(targetDate, language)})",
                        color = TextSecondary,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }

            // Date chips (only for a fixed habit)
            if (fixedHabit != null && selectableDates.isNotEmpty()) {
                Text(
                    text = tr(language, "Zieltag wählen", "აირჩიეთ დღე", "选择目标日期", "Select target day", "Choisir le jour"),
                    color = TextSecondary,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold
                )
                Row(
                    modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Tapping a chip sets targetDate, which re-keys existingOnTargetDate,
                    // eligibleHabitsForDay and candidateSwapDates and so triggers the
                    // LaunchedEffect reset of mode and swap day.
                    selectableDates.forEach { d ->
                        val selected = d == targetDate
                        // Only the chip equal to the remembered today string gets the Today prefix
                        // in front of its short date.
                        val chipLabel = if (d == todayStr) {
                            "${tr(language, "Heute", "დღეს", "今天", "Today", "Aujourd'hui")} · ${HabitScheduleExceptionHelper.formatShortDateWithWeekday(d, language)}"
                        } else {
                            HabitScheduleExceptionHelper.formatShortDateWithWeekday(d, language)
                        }
                        // The test tag embeds the date string, giving each chip a distinct tag.
                        FilterChip(
                            selected = selected,
                            onClick = { targetDate = d },
                            label = { Text(chipLabel) },
                            modifier = Modifier.testTag("exception_date_chip_$d")
                        )
                    }
                }
            }

            // Context: existing exceptions on selected date
            if (existingOnTargetDate.isNotEmpty() && (fixedHabit == null || existingOnTargetDate.any { it.first.id == fixedHabit.id })) {
                // For a fixed habit the list is narrowed to that habit, so exceptions of other
                // habits on the same day stay hidden; the surrounding check keeps the heading from
                // appearing over an empty list.
                val shownExceptions = if (fixedHabit != null) {
                    existingOnTargetDate.filter { it.first.id == fixedHabit.id }
                } else {
                    existingOnTargetDate
                }
                Text(
                    text = tr(language, "Aktive Ausnahmen an diesem Tag", "აქტიური გამონაკლისები ამ დღეს", "当日已设例外", "Active exceptions on this day", "Exceptions actives ce jour"),
                    color = TextSecondary,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold
                )
                // A SWAP that has a replaced date shows both days; any other exception, including
                // a SWAP without replacedDate, is labelled as a bonus day.
                shownExceptions.forEach { (habit, ex) ->
                    val info = if (ex.type == "SWAP" && !ex.replacedDate.isNullOrBlank()) {
                        "⇄ ${HabitScheduleExceptionHelper.formatShortDateWithWeekday(ex.activeDate, language)} ↔ ${HabitScheduleExceptionHelper.formatShortDateWithWeekday(ex.replacedDate, language)}"
                    } else {
                        "★ ${tr(language, "Bonus-Tag", "ბონუს დღე", "奖励日", "Bonus Day", "Jour bonus")}"
                    }
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        // E-ink: solid high-contrast style
                        color = if (isEInk) AppBg else ProgressTrack.copy(alpha = 0.55f),
                        border = BorderStroke(1.dp, if (isEInk) Color(0xFF111115) else AppBorder)
                    ) {
                        Row(
                            modifier = Modifier.padding(start = 14.dp, top = 4.dp, bottom = 4.dp, end = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = habit.name,
                                    color = TextPrimary,
                                    style = MaterialTheme.typography.bodyMedium,
                                    fontWeight = FontWeight.SemiBold
                                )
                                Text(
                                    text = info,
                                    color = TextSecondary,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                            // Removal passes the exception's active day rather than targetDate, so
                            // a swap found through its replaced day is still identified by its
                            // active day.
                            IconButton(onClick = { onRemoveException(habit.id, ex.activeDate) }) {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = tr(language, "Entfernen", "წაშლა", "删除", "Remove", "Supprimer"),
                                    tint = TextSecondary
                                )
                            }
                        }
                    }
                }
            }

            // Habit target selection via selectable cards (only when no fixed habit was provided)
            if (fixedHabit == null) {
                // In this branch targetDate stays at initialDate, since date chips exist only for
                // a fixed habit; the list and the mode section therefore always concern
                // initialDate.
                Text(
                    text = tr(language, "Gewohnheit auswählen (heute nicht eingeplant)", "აირჩიეთ ჩვევა (დღეს არ არის დაგეგმილი)", "选择未在今天计划内的习惯", "Choose an unscheduled habit", "Choisir une habitude non prévue"),
                    color = TextSecondary,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold
                )
                // When no habit qualifies, only a note is shown, and the mode section stays hidden
                // unless a habit was picked before.
                if (eligibleHabitsForDay.isEmpty()) {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        color = ProgressTrack.copy(alpha = 0.4f)
                    ) {
                        Text(
                            text = tr(language, "Alle Gewohnheiten sind heute eingeplant.", "ყველა ჩვევა დღეს გეგმილია.", "所有习惯今天都在计划内。", "All habits are scheduled today.", "Toutes les habitudes sont planifiées aujourd'hui."),
                            modifier = Modifier.padding(14.dp),
                            color = TextSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                } else {
                    // Tapping a card sets selectedHabitId, which re-keys activeHabit, loads that
                    // habit's swap candidates and reveals the mode section below.
                    eligibleHabitsForDay.forEach { h ->
                        val selected = h.id == selectedHabitId
                        // The card highlight uses the habit's own colour at 14% alpha with a 1.5dp
                        // border in full colour while selected.
                        val chipColor = HabitIconMapping.getColor(h.color)
                        Surface(
                            onClick = { selectedHabitId = h.id },
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("exception_habit_option_${h.id}"),
                            shape = RoundedCornerShape(14.dp),
                            color = if (selected) chipColor.copy(alpha = 0.14f) else AppBg,
                            border = BorderStroke(
                                if (selected) 1.5.dp else 1.dp,
                                if (selected) chipColor else if (isEInk) Color(0xFF111115) else AppBorder
                            )
                        ) {
                            Text(
                                text = h.name,
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                                color = TextPrimary,
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                            )
                        }
                    }
                }
            }

            // Mode selection only when an active habit is chosen AND the date is open for planning
            if (activeHabit != null && !isHabitActiveOnDate(activeHabit, targetDate, allLogs)
                && !HabitScheduleExceptionHelper.isBonusOnDate(activeHabit, targetDate)) {
                // Reached only when the target day is neither active nor a bonus day for the
                // habit; for a fixed habit opened on a scheduled initialDate, the mode section and
                // confirm button stay hidden until a free chip is picked.
                HorizontalDivider(color = AppBorder)
                Text(
                    text = tr(language, "Art der Ausnahme", "გამონაკლისის ტიპი", "例外类型", "Exception type", "Type d'exception"),
                    color = TextSecondary,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // SWAP chip — disabled when no candidate exists
                    val swapSelected = selectedMode == "SWAP"
                    // The Surface's enabled flag blocks clicks, the onClick check repeats that
                    // guard, and the text switches to TextSecondary to show the disabled state.
                    val swapEnabled = candidateSwapDates.isNotEmpty()
                    Surface(
                        onClick = { if (candidateSwapDates.isNotEmpty()) selectedMode = "SWAP" },
                        modifier = Modifier.weight(1f).testTag("btn_mode_swap"),
                        enabled = swapEnabled,
                        shape = RoundedCornerShape(14.dp),
                        color = if (swapSelected) HabitTeal.copy(alpha = 0.16f) else AppBg,
                        border = BorderStroke(
                            if (swapSelected) 1.5.dp else 1.dp,
                            if (swapSelected) HabitTeal else if (isEInk) Color(0xFF111115) else AppBorder
                        )
                    ) {
                        Text(
                            text = tr(language, "Tag wechseln", "დღის შეცვლა", "转移日期", "Swap date", "Changer la date"),
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                            color = if (candidateSwapDates.isNotEmpty()) TextPrimary else TextSecondary,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    // BONUS chip
                    val bonusSelected = selectedMode == "BONUS"
                    // BONUS is always selectable, whatever the candidate list holds.
                    Surface(
                        onClick = { selectedMode = "BONUS" },
                        modifier = Modifier.weight(1f).testTag("btn_mode_bonus"),
                        shape = RoundedCornerShape(14.dp),
                        color = if (bonusSelected) HabitYellow.copy(alpha = 0.16f) else AppBg,
                        border = BorderStroke(
                            if (bonusSelected) 1.5.dp else 1.dp,
                            if (bonusSelected) HabitYellow else if (isEInk) Color(0xFF111115) else AppBorder
                        )
                    ) {
                        Text(
                            text = tr(language, "Bonus-Tag", "ბონუს დღე", "奖励日", "Bonus day", "Jour bonus"),
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                            color = TextPrimary,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }

                // Candidate chips appear only in SWAP mode with at least one candidate; the chosen
                // chip is the regular day the habit gives up for targetDate.
                if (selectedMode == "SWAP" && candidateSwapDates.isNotEmpty()) {
                    Text(
                        text = tr(language, "Welcher reguläre Tag fällt dafür weg?", "რომელი დღე გათავისუფლდეს?", "替换哪一个原定日期？", "Which regular day should be replaced?", "Quel jour habituel remplacer ?"),
                        color = TextSecondary,
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        candidateSwapDates.forEach { d ->
                            val chipLabel = "${tr(language, "statt ", "ნაცვლად ", "代替 ", "instead of ", "au lieu de ")}${HabitScheduleExceptionHelper.formatShortDateWithWeekday(d, language)}"
                            // Only the chip equal to selectedSwapDate is marked; the
                            // LaunchedEffect preselects the first candidate.
                            val selected = d == selectedSwapDate
                            FilterChip(
                                selected = selected,
                                onClick = { selectedSwapDate = d },
                                label = { Text(chipLabel) },
                                modifier = Modifier.testTag("swap_candidate_chip_$d")
                            )
                        }
                    }
                }

                // Confirm
                Button(
                    onClick = {
                        val habit = activeHabit
                        val targetD = targetDate
                        if (habit != null) {
                            if (selectedMode == "SWAP") {
                                // The replaced day comes from the chosen candidate chip; the
                                // button is disabled while SWAP mode has no chosen swap day.
                                onAddSwap(habit.id, targetD, selectedSwapDate ?: targetD)
                            } else {
                                onAddBonus(habit.id, targetD)
                            }
                            // The sheet closes only after the add callback returns, and only when
                            // a habit is set.
                            onDismiss()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .testTag("btn_confirm_schedule_exception"),
                    enabled = !(selectedMode == "SWAP" && selectedSwapDate == null),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = accentColor,
                        contentColor = Color.White
                    )
                ) {
                    // The button label follows the current mode, so it always names the action
                    // that onClick will take.
                    Text(
                        text = if (selectedMode == "SWAP") {
                            tr(language, "Tag verlegen", "დღის გადატანა", "转移日期", "Swap date", "Déplacer la date")
                        } else {
                            tr(language, "Bonus-Tag hinzufügen", "ბონუს დღის დამატება", "添加奖励日", "Add bonus day", "Ajouter un jour bonus")
                        },
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
