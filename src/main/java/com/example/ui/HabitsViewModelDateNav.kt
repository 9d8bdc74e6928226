/*
 * Extension functions on HabitsViewModel move the selected day, the visible Monday-start week and
 * the detail calendar's month offset, keeping each between an earliest allowed date and today. The
 * earliest date is the oldest of three things: each habit's start across active and archived
 * habits, each parseable log date, and today's noon. Day selection writes _selectedDate, week
 * navigation writes both _selectedDate and _currentWeekStart, and month navigation writes
 * _calendarMonthOffset, clamped for the habit shown. Dates travel as yyyy-MM-dd strings, so plain
 * string comparison orders them by date.
 */
package com.example.ui

import com.example.data.EffectiveDateHelper
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import kotlinx.coroutines.flow.update

/** Calendar detail: one active habit — shift month grid; clamped to [startMonth, currentMonth]. */
fun HabitsViewModel.navigateCalendarMonth(offsetDelta: Int) {
    val hid = _selectedHabitIdForDetail.value
    val habit = allHabits.value.find { hid != null && it.id == hid }
    val bounds = if (habit != null) {
        // startDate counts only when it is above the fixed threshold; otherwise createdAt is taken
        // as the habit's start.
        val start = if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
        val startLd = Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).toLocalDate()
        val today = EffectiveDateHelper.today()
        // Whole months between the two first-of-month days, negated: a habit started three months
        // ago gives -3, so offsets from -3 to 0 are allowed.
        val monthsBack = -ChronoUnit.MONTHS.between(
            startLd.withDayOfMonth(1),
            today.withDayOfMonth(1)
        ).toInt()
        // Sorting into a min and a max keeps the range valid when the start falls in a later month
        // than today, where monthsBack is positive.
        val minO = monthsBack.coerceAtMost(0)
        val maxO = monthsBack.coerceAtLeast(0)
        minO to maxO
    } else {
        // When no detail habit is found, only moving past the current month is blocked.
        Int.MIN_VALUE to 0
    }
    _calendarMonthOffset.update { (it + offsetDelta).coerceIn(bounds.first, bounds.second) }
}

fun HabitsViewModel.selectDate(date: String) {
    // Both bounds are compared as yyyy-MM-dd strings, and a date outside them is ignored without
    // any change.
    val todayStr = EffectiveDateHelper.todayString(application)
    // Canlı seçimde de gelecek güne geçme ve minDate'den eski güne geçme
    if (date.compareTo(todayStr) <= 0 && date.compareTo(getMinDateStr()) >= 0) {
        _selectedDate.value = date
    }
}

fun HabitsViewModel.selectDateAndSyncWeek(dateStr: String) {
    val todayStr = EffectiveDateHelper.todayString(application)
    if (dateStr.compareTo(todayStr) <= 0 && dateStr.compareTo(getMinDateStr()) >= 0) {
        _selectedDate.value = dateStr
        val sdf = SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        // A parse failure leaves the week unchanged, even though the selected date has already
        // been written.
        try {
            val date = sdf.parse(dateStr)
            if (date != null) {
                val c = Calendar.getInstance()
                c.firstDayOfWeek = Calendar.MONDAY
                c.time = date
                // Calendar numbers Sunday 1 through Saturday 7, so this maps Monday to 0 and
                // Sunday to 6, and stepping back that many days lands on the week's Monday.
                val daysFromMon = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7
                c.add(Calendar.DAY_OF_YEAR, -daysFromMon)
                // Zeroing the time makes the stored week start midnight of its Monday.
                c.set(Calendar.HOUR_OF_DAY, 0)
                c.set(Calendar.MINUTE, 0)
                c.set(Calendar.SECOND, 0)
                c.set(Calendar.MILLISECOND, 0)
                _currentWeekStart.value = c
            }
        } catch (e: Exception) { e.printStackTrace() }
    }
}

fun HabitsViewModel.getMinWeekStartMillis(): Long {
    val hydratedHabits = allHabits.value + archivedHabits.value
    val minHabitDate = if (hydratedHabits.isNotEmpty()) {
        // With no habits at all, the current time is the habit minimum.
        hydratedHabits.map { if (it.startDate > 946684800000L) it.startDate else it.createdAt }.minOrNull() ?: System.currentTimeMillis()
    } else System.currentTimeMillis()
    
    val allDbLogs = allLogs.value
    val minLogDate = if (allDbLogs.isNotEmpty()) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        // Log dates parse to local midnight, and unparseable ones are dropped. If none parse, the
        // habit minimum stands.
        allDbLogs.mapNotNull { try { sdf.parse(it.date)?.time } catch(e: Exception) { null } }.minOrNull() ?: minHabitDate
    } else minHabitDate
    
    // Including today's noon keeps the minimum from ever falling after today.
    val finalMinDate = EffectiveDateHelper.todayEpochMillisNoon(application).let { today -> minOf(minHabitDate, minLogDate, today) }
    val mc = Calendar.getInstance()
    mc.firstDayOfWeek = Calendar.MONDAY
    mc.timeInMillis = finalMinDate
    // Uses the same Monday alignment as week selection, so the result is midnight of the Monday on
    // or before the earliest date.
    val dfm = (mc.get(Calendar.DAY_OF_WEEK) + 5) % 7
    mc.add(Calendar.DAY_OF_YEAR, -dfm)
    mc.set(Calendar.HOUR_OF_DAY, 0)
    mc.set(Calendar.MINUTE, 0)
    mc.set(Calendar.SECOND, 0)
    mc.set(Calendar.MILLISECOND, 0)
    return mc.timeInMillis
}

fun HabitsViewModel.getMinDateStr(): String {
    val hydratedHabits = allHabits.value + archivedHabits.value
    val minHabitDate = if (hydratedHabits.isNotEmpty()) {
        hydratedHabits.map { if (it.startDate > 946684800000L) it.startDate else it.createdAt }.minOrNull() ?: System.currentTimeMillis()
    } else System.currentTimeMillis()
    
    val allDbLogs = allLogs.value
    val minLogDate = if (allDbLogs.isNotEmpty()) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        allDbLogs.mapNotNull { try { sdf.parse(it.date)?.time } catch(e: Exception) { null } }.minOrNull() ?: minHabitDate
    } else minHabitDate
    
    // Repeats the minimum from getMinWeekStartMillis but returns that day itself rather than its
    // Monday.
    val finalMinDate = EffectiveDateHelper.todayEpochMillisNoon(application).let { today -> minOf(minHabitDate, minLogDate, today) }
    return SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date(finalMinDate))
}

fun HabitsViewModel.adjustDateAndWeekIfOutOfRange() {
    val todayStr = EffectiveDateHelper.todayString(application)
    val minDateStr = getMinDateStr()
    // Taking the smaller string keeps the lower bound at or below today.
    val allowedMin = minOf(minDateStr, todayStr)
    val currentSelected = _selectedDate.value
    val newDate = when {
        currentSelected < allowedMin -> allowedMin
        currentSelected > todayStr -> todayStr
        else -> null
    }
    if (newDate != null) {
        _selectedDate.value = newDate
        // Realigns the visible week so the corrected date stays inside it.
        syncWeekStartToDateStr(newDate)
    }
}

fun HabitsViewModel.selectHabitForDetail(habitId: Int?) {
    // Resetting the offset first makes each newly chosen habit open on the current month.
    _calendarMonthOffset.value = 0
    _selectedHabitIdForDetail.value = habitId
}

fun HabitsViewModel.nextWeek() {
    updateWeekAndSelectedDate(1)
}

fun HabitsViewModel.prevWeek() {
    updateWeekAndSelectedDate(-1)
}

fun HabitsViewModel.updateWeekAndSelectedDate(weeksDelta: Int) {
    val sdf = SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
    val currentSelected = _selectedDate.value
    
    val currentSelectedCal = Calendar.getInstance()
    currentSelectedCal.firstDayOfWeek = Calendar.MONDAY
    try {
        // If parsing fails, the calendar keeps the current time, so the shift starts from now.
        val parsedDate = sdf.parse(currentSelected)
        if (parsedDate != null) {
            currentSelectedCal.time = parsedDate
        }
    } catch (e: Exception) {}
    
    // Moves the selection by whole weeks and keeps the weekday, so a Wednesday stays a Wednesday.
    currentSelectedCal.add(Calendar.DAY_OF_YEAR, 7 * weeksDelta)
    val newSelectedDateStr = sdf.format(currentSelectedCal.time)
    
    val newWeekStart = Calendar.getInstance()
    newWeekStart.firstDayOfWeek = Calendar.MONDAY
    newWeekStart.time = currentSelectedCal.time
    val dfmMonday = (newWeekStart.get(Calendar.DAY_OF_WEEK) + 5) % 7
    newWeekStart.add(Calendar.DAY_OF_YEAR, -dfmMonday)
    newWeekStart.set(Calendar.HOUR_OF_DAY, 0)
    newWeekStart.set(Calendar.MINUTE, 0)
    newWeekStart.set(Calendar.SECOND, 0)
    newWeekStart.set(Calendar.MILLISECOND, 0)
    
    val todayCal = EffectiveDateHelper.todayCalendar(application)
    todayCal.firstDayOfWeek = Calendar.MONDAY
    // Today's Monday keeps its time of day, so the current week's midnight Monday passes the check
    // below while next week's fails.
    val dfm = (todayCal.get(Calendar.DAY_OF_WEEK) + 5) % 7
    todayCal.add(Calendar.DAY_OF_YEAR, -dfm)
    
    val minWeekStart = Calendar.getInstance()
    minWeekStart.firstDayOfWeek = Calendar.MONDAY
    minWeekStart.timeInMillis = getMinWeekStartMillis()
    
    // A move out of range returns without changing any state.
    if (newWeekStart.timeInMillis > todayCal.timeInMillis) return
    if (newWeekStart.timeInMillis < minWeekStart.timeInMillis) return
    
    val todayStr = EffectiveDateHelper.todayString(application)
    var finalSelectedDate = newSelectedDateStr
    val weekCal = newWeekStart.clone() as Calendar
    // If the new week contains today, today is selected instead, so the shifted weekday never
    // lands in the future.
    for (i in 0 until 7) {
        val dStr = sdf.format(weekCal.time)
        if (dStr == todayStr) {
            finalSelectedDate = dStr
            break
        }
        weekCal.add(Calendar.DAY_OF_YEAR, 1)
    }
    
    val minDateStr = getMinDateStr()
    // In the earliest week, a shifted date before the minimum moves forward to the minimum.
    if (finalSelectedDate < minDateStr) finalSelectedDate = minDateStr
    _selectedDate.value = finalSelectedDate
    _currentWeekStart.value = newWeekStart
}
