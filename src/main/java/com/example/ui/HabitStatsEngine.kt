/*
 * Builds the date-keyed data behind the habit statistics views: one combined daily calendar over
 * all habits, and per-habit metrics with two calendar grids. Both functions walk local calendar
 * days and format each as a yyyy-MM-dd string; that string is used as the map key and is also
 * compared as text to decide past, today and future. Each day's result comes from the data-package
 * helpers isHabitActiveOnDate, HabitScheduleExceptionHelper, PeriodicStreakCalculator,
 * getLogStatus and isLogCompleted. This code only combines their answers into counts, flags and
 * grid cells. The object keeps no state between calls, and each call creates its own formatters.
 */
package com.example.ui

import com.example.data.CalendarGridCellData
import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.HabitStatModel
import com.example.data.OverallCalendarData
import com.example.data.calculateHabitStrength
import com.example.data.getLogStatus
import com.example.data.isHabitActiveOnDate
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.util.Calendar
import java.util.Locale

/**
 * Stateless holder for the two entry points; the two functions share no data, so they can be
 * called in any order.
 */
object HabitStatsEngine {
    
    /**
     * Calculates the status of an overall daily calendar
     */
    fun calculateOverallCalendar(habits: List<Habit>, logs: List<HabitLog>): OverallCalendarData {
        // Overall status string per day, keyed by the yyyy-MM-dd date string.
        val dayStatus = mutableMapOf<String, String>()
        // Per day, a (completed, scheduled) pair, with completed first.
        val dayCompletionStats = mutableMapOf<String, Pair<Int, Int>>()
        
        // With no habits, both maps are returned empty instead of filled with INACTIVE days.
        if (habits.isEmpty()) return OverallCalendarData(dayStatus, dayCompletionStats)
        
        // The walk starts at the earliest habit start. For each habit, startDate is used when it
        // is above the fixed cutoff, otherwise createdAt when that is above it, otherwise today at
        // noon. For example, habits starting on two dates in March and May start the walk in
        // March.
        val activeStartDate = habits.map { 
            if (it.startDate > 946684800000L) it.startDate
            else if (it.createdAt > 946684800000L) it.createdAt
            else EffectiveDateHelper.todayEpochMillisNoon()
        }.minOrNull() ?: EffectiveDateHelper.todayEpochMillisNoon()
        val today = EffectiveDateHelper.todayCalendar()
        // The walk ends on the first day of next month, keeping today's time of day. For example,
        // from 15 March the end is 1 April. Because cursor sits at midnight, 1 April itself passes
        // the <= check and is included.
        val end = (today.clone() as Calendar).apply {
            add(Calendar.MONTH, 1)
            set(Calendar.DAY_OF_MONTH, 1)
        }
        
        // With Locale.US digits and a fixed-width pattern, string order matches date order, which
        // the > and <= checks below rely on.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val todayStr = format.format(today.time)
        
        val logsByHabitId = logs.groupBy { it.habitId }
        
        // Cursor starts at local midnight of the start date so that each step of one day lands on
        // a new calendar date.
        var cursor = Calendar.getInstance().apply {
            timeInMillis = activeStartDate
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        
        while (cursor.timeInMillis <= end.timeInMillis) {
            val cursorStr = format.format(cursor.time)
            
            // 1. Determine active habits on this date (excluding ones finished early!)
            val activeHabitsOnDay = habits.filter {
                // A finishable habit whose goal is completed drops out on every day after its
                // completion date. The completion day itself still counts.
                if (it.isFinishable && it.isCompletedGoal && it.completedAt != null) {
                    val completedDate = EffectiveDateHelper.epochMillisToEffectiveDateString(it.completedAt!!)
                    if (cursorStr > completedDate) {
                        return@filter false
                    }
                }
                // A habit takes part in a day when it is either regularly scheduled or has a bonus
                // exception on that date.
                val isScheduled = isHabitActiveOnDate(it, cursorStr, logsByHabitId[it.id])
                val isBonus = com.example.data.HabitScheduleExceptionHelper.isBonusOnDate(it, cursorStr)
                isScheduled || isBonus
            }
            
            // Days with no participating habit are stored as INACTIVE with 0 of 0.
            if (activeHabitsOnDay.isEmpty()) {
                dayStatus[cursorStr] = "INACTIVE"
                dayCompletionStats[cursorStr] = 0 to 0
            } else {
                // Filter the logs for THIS specific day
                val dayLogs = logs.filter { it.date == cursorStr }
                val logsForDayByHabitId = dayLogs.associateBy { it.habitId }
                
                var completedCount = 0
                var scheduledCount = 0
                var allResolved = true
                var anyFailed = false
                var anySuccess = false
                var anyPaused = false
                
                for (habit in activeHabitsOnDay) {
                    val habitLogs = logsByHabitId[habit.id] ?: emptyList()
                    val dayLog = logsForDayByHabitId[habit.id]
                    val isPaused = dayLog?.isPaused == true
                    // A log value of -1.0f is treated as a skip.
                    val isSkipped = dayLog?.value == -1.0f
                    
                    // Consider the bonus date bypass!
                    val isScheduled = isHabitActiveOnDate(habit, cursorStr, habitLogs)
                    val isBonus = com.example.data.HabitScheduleExceptionHelper.isBonusOnDate(habit, cursorStr)
                    
                    // A bonus-only day adds 1 to both counts only when completed and neither
                    // paused nor skipped. Otherwise it adds nothing to the counts. Its status can
                    // only clear allResolved or set anyFailed or anyPaused here, because SUCCESS
                    // and REST are not recorded in this branch.
                    if (!isScheduled && isBonus) {
                        // Bonus days only count when completed
                        if (!isPaused && !isSkipped && dayLog != null && com.example.data.isLogCompleted(habit, dayLog)) {
                            completedCount++
                            scheduledCount++
                            anySuccess = true
                        } else {
                            // The overall view passes a fixed 1970 start bound and no periodic
                            // satisfaction to getLogStatus, unlike the per-habit grids, which pass
                            // the habit's own start date.
                            val status = getLogStatus(habit, dayLog, cursorStr, "1970-01-01", todayStr, false, habitLogs)
                            if (status == "PENDING") allResolved = false
                            if (status == "FAILED") anyFailed = true
                            if (status == "PAUSED") anyPaused = true
                        }
                        continue
                    }
                    
                    // Check if periodic target has been achieved
                    val isPeriodic = com.example.data.PeriodicStreakCalculator.isPeriodicHabit(habit)
                    // For TIMES_* style habits, a period whose target is already met can make a
                    // day count as completed without a log that day.
                    val isPeriodicSatisfied = isPeriodic && com.example.data.PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, cursorStr, habitLogs)
                    
                    // Do not count days strictly covered by a periodic target as literal zero-gaps!
                    val isBufferDay = !isPaused && com.example.data.PeriodicStreakCalculator.isPeriodicBufferDay(habit, cursorStr, habitLogs)
                    
                    // Buffer days get INACTIVE without consulting getLogStatus.
                    val status = if (!isBufferDay) getLogStatus(habit, dayLog, cursorStr, "1970-01-01", todayStr, isPeriodicSatisfied, habitLogs) else "INACTIVE"
                    
                    // Paused days are left out of both counts but can still set anyPaused below.
                    if (!isPaused && !isBufferDay) {
                        scheduledCount++
                        if (status == "SUCCESS" || (!isSkipped && (com.example.data.isLogCompleted(habit, dayLog) || isPeriodicSatisfied))) {
                            completedCount++
                        }
                    }
                    
                    // REST counts as success for the day's colour but does not add to
                    // completedCount.
                    if (!isBufferDay) {
                        if (status == "PENDING") allResolved = false
                        if (status == "FAILED") anyFailed = true
                        if (status == "SUCCESS" || status == "REST") anySuccess = true
                        if (status == "PAUSED") anyPaused = true
                    }
                }
                
                // Counts are stored for future days too; only the status below is masked for them.
                dayCompletionStats[cursorStr] = completedCount to scheduledCount
                
                if (cursorStr <= todayStr) {
                    // Precedence is PENDING, then FAILED, then SUCCESS, then PAUSED. For example,
                    // one FAILED habit and one still PENDING give PENDING; one FAILED and one
                    // SUCCESS give FAILED.
                    val overall = when {
                        !allResolved -> "PENDING"
                        anyFailed -> "FAILED"
                        anySuccess -> "SUCCESS"
                        anyPaused -> "PAUSED"
                        else -> "INACTIVE"
                    }
                    dayStatus[cursorStr] = overall
                } else {
                    // Days after today always show INACTIVE, even when habits are scheduled.
                    dayStatus[cursorStr] = "INACTIVE"
                }
            }
            
            // DAY_OF_YEAR addition rolls over months and years, so the walk continues across year
            // boundaries.
            cursor.add(Calendar.DAY_OF_YEAR, 1)
        }
        
        return OverallCalendarData(dayStatus, dayCompletionStats)
    }
    
    /**
     * Generates metrics and calendar grids for each habit
     */
    fun calculateStatsScreenData(
        habits: List<Habit>,
        logs: List<HabitLog>,
        monthCal: Calendar,
        lang: String,
        folders: List<com.example.data.HabitFolder> = emptyList()
    ): List<HabitStatModel> {
        // Pattern and locale match the overall calendar, so the date strings produced here compare
        // the same way.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val today = EffectiveDateHelper.todayCalendar()
        
        // Generate last 7 days date strings (chronological order - oldest to newest)
        val last7DaysDateStrs = (0..6).map {
            val cal = (today.clone() as Calendar).apply {
                add(Calendar.DAY_OF_YEAR, -it)
            }
            format.format(cal.time)
        }.reversed()
        
        // Completed finishable habits are hidden. When folders are given, habits are ordered by
        // their folder's sortOrder. A habit without a known folder uses its own sortOrder plus
        // 10000, so it sorts after folders with lower values; for example, folder order 2 gives
        // key 2 and an unfoldered habit with order 3 gives key 10003. Ties are broken by habit
        // sortOrder, then by descending id. Without folders, the input order is kept.
        val filteredHabits = habits.filter { !(it.isFinishable && it.isCompletedGoal) }
            .let { list ->
                if (folders.isNotEmpty()) {
                    val fmap = folders.associateBy { it.id }
                    list.sortedWith(
                        compareBy<com.example.data.Habit> { h ->
                            val fId = h.folderId
                            val folder = if (fId != null) fmap[fId] else null
                            folder?.sortOrder ?: (h.sortOrder + 10000)
                        }.thenBy { it.sortOrder }
                         .thenByDescending { it.id }
                    )
                } else {
                    list
                }
            }
        
        val results = mutableListOf<HabitStatModel>()
        
        for (habit in filteredHabits) {
            val logsForHabit = logs.filter { it.habitId == habit.id }
            // One log per date; if a habit has several logs on the same date, the last one wins.
            val logsByDate = logsForHabit.associateBy { it.date }
            
            // Today is read again for each habit.
            val todayStr = EffectiveDateHelper.todayString()
            
            // 1. Calculate habit strength
            val strength = calculateHabitStrength(habit, logsForHabit, todayStr)
            
            // 2. Calculate status for the last 7 consecutive calendar days
            val habitStartDate = Instant.ofEpochMilli(
                if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
            )
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
                .toString()
                
            // Periodicity is decided here from the frequency string, not by
            // PeriodicStreakCalculator.isPeriodicHabit as in the overall calendar.
            val isPeriodic = habit.frequency == "TIMES_WEEKLY" || habit.frequency == "TIMES_MONTHLY" || habit.frequency == "TIMES_YEARLY"
            // The seven-day strip applies no buffer-day or bonus handling; each day's status comes
            // straight from getLogStatus.
            val last7DaysStatuses = last7DaysDateStrs.map { dateStr ->
                val log = logsByDate[dateStr]
                val isSatisfied = if (isPeriodic) {
                    com.example.data.PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, dateStr, logsForHabit)
                } else {
                    false
                }
                getLogStatus(habit, log, dateStr, habitStartDate, todayStr, isSatisfied, logsForHabit)
            }
            
            // 3. Compute monthly calendar blocks (monthCal)
            val calendarView = monthCal.clone() as Calendar
            // Only the month and year of monthCal matter; the grid is rebuilt from day 1.
            calendarView.set(Calendar.DAY_OF_MONTH, 1)
            
            val targetMonth = calendarView.get(Calendar.MONTH)
            val targetYear = calendarView.get(Calendar.YEAR)
            
            // Move to Monday of start row
            calendarView.firstDayOfWeek = Calendar.MONDAY
            val dayOfWeek = calendarView.get(Calendar.DAY_OF_WEEK)
            // DAY_OF_WEEK returns 1(Sun) to 7(Sat). Map to Mon=0, ..., Sun=6
            val daysFromMonday = (dayOfWeek + 5) % 7
            calendarView.add(Calendar.DAY_OF_YEAR, -daysFromMonday)
            
            val monthlyGrid = mutableListOf<List<CalendarGridCellData?>>()
            val monthIter = calendarView.clone() as Calendar
            
            // At most six rows are built. A row is kept only if it contains a day of the target
            // month.
            for (week in 0 until 6) {
                val weekCells = mutableListOf<CalendarGridCellData?>()
                var weekHasMonthDays = false
                
                for (dayOfWeekIndex in 0 until 7) {
                    val y = monthIter.get(Calendar.YEAR)
                    val m = monthIter.get(Calendar.MONTH)
                    val dayStr = format.format(monthIter.time)
                    
                    // Cells outside the target month are null, not placeholder objects.
                    if (y == targetYear && m == targetMonth) {
                        weekHasMonthDays = true
                        val isScheduled = isHabitActiveOnDate(habit, dayStr, logsForHabit)
                        // A bonus is checked only on unscheduled days, so a scheduled day is never
                        // treated as a bonus.
                        val isBonus = !isScheduled && com.example.data.HabitScheduleExceptionHelper.isBonusOnDate(habit, dayStr)
                        val status: String
                        val isCompletedDay: Boolean
                        val isScheduledDay: Boolean
                        
                        if (!isScheduled && !isBonus) {
                            status = "INACTIVE"
                            isCompletedDay = false
                            isScheduledDay = false
                        } else {
                            val log = logsByDate[dayStr]
                            val isPaused = log?.isPaused == true
                            val isSkipped = log?.value == -1.0f
                            
                            if (isBonus) {
                                status = getLogStatus(habit, log, dayStr, habitStartDate, todayStr, false, logsForHabit)
                                isCompletedDay = !isPaused && !isSkipped && log != null && com.example.data.isLogCompleted(habit, log)
                                // On bonus days the cell counts as scheduled only when it is
                                // completed, so an unfinished bonus never looks like a miss.
                                isScheduledDay = isCompletedDay
                            } else {
                                val isPeriodic = habit.frequency == "TIMES_WEEKLY" || habit.frequency == "TIMES_MONTHLY" || habit.frequency == "TIMES_YEARLY"
                                val isPeriodicSatisfied = isPeriodic && com.example.data.PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, dayStr, logsForHabit)
                                // Paused and buffer days are neither completed nor scheduled,
                                // which matches the counting rules of the overall calendar.
                                val isBufferDay = !isPaused && isPeriodic && com.example.data.PeriodicStreakCalculator.isPeriodicBufferDay(habit, dayStr, logsForHabit)
                                status = getLogStatus(habit, log, dayStr, habitStartDate, todayStr, isPeriodicSatisfied, logsForHabit)
                                isCompletedDay = !isPaused && !isBufferDay && (status == "SUCCESS" || (!isSkipped && (com.example.data.isLogCompleted(habit, log) || isPeriodicSatisfied)))
                                isScheduledDay = !isPaused && !isBufferDay
                            }
                        }
                        
                        val isToday = dayStr == todayStr
                        // Comparing the strings as text is enough to tell whether the day is in
                        // the future.
                        val isFuture = dayStr > todayStr
                        
                        weekCells.add(
                            CalendarGridCellData(
                                dayOfMonth = monthIter.get(Calendar.DAY_OF_MONTH),
                                dateStr = dayStr,
                                status = status,
                                isToday = isToday,
                                isFuture = isFuture,
                                isCompleted = isCompletedDay,
                                isScheduled = isScheduledDay,
                                isPlaceholder = false
                            )
                        )
                    } else {
                        // Placeholder for non-month day
                        weekCells.add(null)
                    }
                    monthIter.add(Calendar.DAY_OF_YEAR, 1)
                }
                
                if (weekHasMonthDays) {
                    monthlyGrid.add(weekCells)
                }
                
                // Once we have retrieved all days of the month, stop generating extra weeks!
                if (week >= 3 && monthIter.get(Calendar.MONTH) != targetMonth) {
                    break
                }
            }
            
            // 4. Compute longitudinal grid (last 24 consecutive weeks / ~168 days)
            val longitudinalGrid = mutableListOf<List<CalendarGridCellData?>>()
            // Moves today back to the Monday of the current week, using the same (dow + 5) % 7
            // mapping as the month grid.
            val todayCal = EffectiveDateHelper.todayCalendar().apply {
                firstDayOfWeek = Calendar.MONDAY
                val dow = get(Calendar.DAY_OF_WEEK)
                val daysFromMon = (dow + 5) % 7
                add(Calendar.DAY_OF_YEAR, -daysFromMon)
            }
            
            val longStartCal = todayCal.clone() as Calendar
            // Going back 23 weeks gives 24 rows. The last row is the current week, so its days
            // after today are marked isFuture.
            longStartCal.add(Calendar.WEEK_OF_YEAR, -23)
            
            val longIter = longStartCal.clone() as Calendar
            // Every row holds exactly seven non-null cells, which the month-label step relies on
            // when it reads first()!!.
            for (week in 0 until 24) {
                val weekCells = mutableListOf<CalendarGridCellData?>()
                for (dayOfWeekIndex in 0 until 7) {
                    val dayStr = format.format(longIter.time)
                    
                    val isScheduled = isHabitActiveOnDate(habit, dayStr, logsForHabit)
                    val isBonus = !isScheduled && com.example.data.HabitScheduleExceptionHelper.isBonusOnDate(habit, dayStr)
                    val status: String
                    val isCompletedDay: Boolean
                    val isScheduledDay: Boolean
                    
                    if (!isScheduled && !isBonus) {
                        status = "INACTIVE"
                        isCompletedDay = false
                        isScheduledDay = false
                    } else {
                        val log = logsByDate[dayStr]
                        val isPaused = log?.isPaused == true
                        val isSkipped = log?.value == -1.0f
                        
                        if (isBonus) {
                            status = getLogStatus(habit, log, dayStr, habitStartDate, todayStr, false, logsForHabit)
                            isCompletedDay = !isPaused && !isSkipped && log != null && com.example.data.isLogCompleted(habit, log)
                            isScheduledDay = isCompletedDay
                        } else {
                            val isPeriodic = habit.frequency == "TIMES_WEEKLY" || habit.frequency == "TIMES_MONTHLY" || habit.frequency == "TIMES_YEARLY"
                            val isPeriodicSatisfied = isPeriodic && com.example.data.PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, dayStr, logsForHabit)
                            val isBufferDay = !isPaused && isPeriodic && com.example.data.PeriodicStreakCalculator.isPeriodicBufferDay(habit, dayStr, logsForHabit)
                            status = getLogStatus(habit, log, dayStr, habitStartDate, todayStr, isPeriodicSatisfied, logsForHabit)
                            isCompletedDay = !isPaused && !isBufferDay && (status == "SUCCESS" || (!isSkipped && (com.example.data.isLogCompleted(habit, log) || isPeriodicSatisfied)))
                            isScheduledDay = !isPaused && !isBufferDay
                        }
                    }
                    
                    val isToday = dayStr == todayStr
                    val isFuture = dayStr > todayStr
                    
                    weekCells.add(
                        CalendarGridCellData(
                            dayOfMonth = longIter.get(Calendar.DAY_OF_MONTH),
                            dateStr = dayStr,
                            status = status,
                            isToday = isToday,
                            isFuture = isFuture,
                            isCompleted = isCompletedDay,
                            isScheduled = isScheduledDay,
                            isPlaceholder = false
                        )
                    )
                    longIter.add(Calendar.DAY_OF_YEAR, 1)
                }
                longitudinalGrid.add(weekCells)
            }
            
            // 5. Extract localized month labels from longitudinal grid columns
            val monthLabels = mutableListOf<Pair<Int, String>>()
            var lastMonthShown = ""
            var lastAddedWeekIdx = -10
            // Only de, fr, ka and zh are mapped; any other code falls back to US month names.
            val locale = when (lang) {
                "de" -> Locale.GERMANY
                "fr" -> Locale.FRANCE
                "ka" -> Locale.forLanguageTag("ka")
                "zh" -> Locale.SIMPLIFIED_CHINESE
                else -> Locale.US
            }
            val monthFormat = SimpleDateFormat("MMM", locale)
            
            // The label for each row comes from its Monday. A label is added when the month name
            // changes and at least 3 rows have passed since the last one. For example, with the
            // start value of -10, row 0 is labelled; a change at row 2 is skipped, and the next
            // change, at row 6, is shown.
            for (weekIdx in longitudinalGrid.indices) {
                val weekCells = longitudinalGrid[weekIdx]
                val firstCellDateStr = weekCells.first()!!.dateStr
                // The date string is parsed back to a Date to get its localized month
                // abbreviation.
                val date = format.parse(firstCellDateStr)
                if (date != null) {
                    val cal = Calendar.getInstance().apply { time = date }
                    val labelFormatted = monthFormat.format(cal.time)
                    if (labelFormatted != lastMonthShown) {
                        if (weekIdx - lastAddedWeekIdx >= 3) {
                            monthLabels.add(weekIdx to labelFormatted)
                            lastAddedWeekIdx = weekIdx
                        }
                        // lastMonthShown is updated even when a label is skipped, so a skipped
                        // month is never labelled later in the same run.
                        lastMonthShown = labelFormatted
                    }
                }
            }
            
            results.add(
                HabitStatModel(
                    habit = habit,
                    strength = strength,
                    last7DaysStatuses = last7DaysStatuses,
                    last7DaysDateStrs = last7DaysDateStrs,
                    monthlyCalendarGrid = monthlyGrid,
                    longitudinalCalendarGrid = longitudinalGrid,
                    longitudinalMonthLabels = monthLabels
                )
            )
        }
        
        // Results follow the filtered and sorted habit order.
        return results
    }
}
