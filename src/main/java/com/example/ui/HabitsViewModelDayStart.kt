/*
 * Extension functions on HabitsViewModel that keep the effective today, the selected date and the
 * shown week in line with a configurable day-start hour. A coroutine loop and the resume hook
 * reload EffectiveDateHelper and compare its today string with the stored one. When it changes,
 * they move the selection, refresh the widget and reschedule its alarm. A day-start change is
 * previewed first, then applied, optionally moving entries to the earlier date. Dates are
 * yyyy-MM-dd strings, so plain string comparison orders them chronologically.
 */
package com.example.ui

import androidx.lifecycle.viewModelScope
import com.example.HabitWidgetProvider
import com.example.data.EffectiveDateHelper
import com.example.data.sync.WebDavAutoSyncObserver
import com.example.widget.WidgetAlarmHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Foreground loop that wakes at the configured cutoff and reloads
 * the effective day.
 */
fun HabitsViewModel.startDayRolloverWatcher() {
    // Cancelling first means repeated calls from resume or applyDayStartHour leave only one loop
    // running.
    dayRolloverJob?.cancel()
    dayRolloverJob = viewModelScope.launch {
        while (isActive) {
            // Small margin so the wake-up lands just past the cutoff.
            delay(EffectiveDateHelper.millisUntilNextCutoffZoned() + 250L)
            // An early wake-up does no harm, because refreshEffectiveToday returns when the day is
            // unchanged.
            refreshEffectiveToday()
        }
    }
}

fun HabitsViewModel.onAppPaused() {
    // While this is false, refreshEffectiveToday leaves lastForegroundEffectiveToday alone, so
    // onAppResumed can spot a day that rolled over in the background.
    isAppInForeground = false
}

fun HabitsViewModel.onAppResumed() {
    isAppInForeground = true
    val ctx = application

    EffectiveDateHelper.reload(ctx)
    val previousForegroundToday = lastForegroundEffectiveToday
    val newToday = EffectiveDateHelper.todayString(ctx)

    // The loop may already have stored the new day while the app was paused, so this branch and
    // the next one check different values.
    if (_todayDateString.value != newToday) {
        _todayDateString.value = newToday
        HabitWidgetProvider.triggerUpdate(ctx, refreshData = true)
        WidgetAlarmHelper.scheduleNextMidnightAlarm(ctx)
    }

    // If the day the user last saw differs, the selection jumps to today, and a fresh timestamp
    // makes each resume event distinct.
    if (previousForegroundToday != newToday) {
        lastForegroundEffectiveToday = newToday
        _selectedDate.value = newToday
        syncWeekStartToDateStr(newToday)
        _resumeToTodayEvent.value = System.currentTimeMillis()
    } else {
        // On the same day, the selection is only clamped into the allowed range.
        adjustDateAndWeekIfOutOfRange()
    }

    startDayRolloverWatcher()
}

fun HabitsViewModel.refreshEffectiveToday() {
    val ctx = application
    EffectiveDateHelper.reload(ctx)
    val previousToday = _todayDateString.value
    val newToday = EffectiveDateHelper.todayString(ctx)
    if (previousToday == newToday) return

    _todayDateString.value = newToday
    // A selection on the old today follows to the new one, and a selection past the new today is
    // pulled back. Any other past date stays, for example: old today D, selected D-3, new today
    // D+1 gives D-3, kept.
    if (_selectedDate.value == previousToday || _selectedDate.value > newToday) {
        _selectedDate.value = newToday
        syncWeekStartToDateStr(newToday)
    } else {
        adjustDateAndWeekIfOutOfRange()
    }
    if (isAppInForeground) lastForegroundEffectiveToday = newToday
    HabitWidgetProvider.triggerUpdate(ctx, refreshData = true)
    WidgetAlarmHelper.scheduleNextMidnightAlarm(ctx)
}

suspend fun HabitsViewModel.previewDayStartHourChange(newHour: Int): DayStartChangeImpact {
    val ctx = application
    val oldToday = EffectiveDateHelper.todayString(ctx)
    val newToday = EffectiveDateHelper.computeEffectiveDateForHour(newHour).toString()
    // Only a move to an earlier effective date can leave entries on a day that is now in the
    // future, so only then are the entries counted.
    if (newToday >= oldToday) return DayStartChangeImpact(oldToday, newToday, false, 0, 0)
    val count = repository.countEntriesOnDate(oldToday)
    return DayStartChangeImpact(oldToday, newToday, true, count.first, count.second)
}

fun HabitsViewModel.applyDayStartHour(
    newHour: Int,
    migrateAfterMidnightEntries: Boolean = false,
    onCompleted: (() -> Unit)? = null,
) {
    viewModelScope.launch {
        try {
            val ctx = application
            val oldToday = EffectiveDateHelper.todayString(ctx)
            val newToday = EffectiveDateHelper.computeEffectiveDateForHour(newHour).toString()

            // Entries move only when the caller asks and the effective date goes backwards.
            if (migrateAfterMidnightEntries && newToday < oldToday) {
                repository.migrateEntriesToDate(oldToday, newToday)
            }
            EffectiveDateHelper.setDayStartHour(ctx, newHour)
            _todayDateString.value = newToday
            lastForegroundEffectiveToday = newToday
            if (_selectedDate.value == oldToday || _selectedDate.value > newToday) {
                _selectedDate.value = newToday
                syncWeekStartToDateStr(newToday)
            } else {
                adjustDateAndWeekIfOutOfRange()
            }
            startDayRolloverWatcher()
            HabitWidgetProvider.triggerUpdate(ctx, refreshData = true)
            WidgetAlarmHelper.scheduleNextMidnightAlarm(ctx)
            WebDavAutoSyncObserver.notifyChange(ctx)
        } finally {
            // The callback runs even if a step above throws.
            onCompleted?.invoke()
        }
    }
}

fun HabitsViewModel.syncWeekStartToDateStr(dateStr: String) {
    try {
        val fmt = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        val date = fmt.parse(dateStr) ?: return
        val cal = java.util.Calendar.getInstance().apply {
            firstDayOfWeek = java.util.Calendar.MONDAY
            time = date
            val dow = get(java.util.Calendar.DAY_OF_WEEK)
            // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so (dow+5)%7 is the count of days since
            // Monday. Monday 2 gives 0, Saturday 7 gives 5 and Sunday 1 gives 6.
            add(java.util.Calendar.DAY_OF_YEAR, -((dow + 5) % 7))
            set(java.util.Calendar.HOUR_OF_DAY, 0)
            set(java.util.Calendar.MINUTE, 0)
            set(java.util.Calendar.SECOND, 0)
            set(java.util.Calendar.MILLISECOND, 0)
        }
        _currentWeekStart.value = cal
    } catch (e: Exception) {
        // ignore malformed date
    }
}
