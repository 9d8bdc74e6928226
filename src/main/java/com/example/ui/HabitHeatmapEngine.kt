/*
 * Turns per-date progress and status maps into cells for a calendar heatmap.
 * calculateMonthGridData lays out one month as Monday-first week rows, with null cells padding
 * days outside the month. calculateYearGridData lays out 24 full weeks ending with the current
 * week. calculateYearMonthLabels takes such a week list and picks the columns that get a
 * month-name label. Each cell is keyed by a zero-padded "yyyy-MM-dd" string, so plain string
 * comparison against today orders dates correctly.
 */
package com.example.ui

import com.example.data.CalendarGridCellData
import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.OverallCalendarData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object HabitHeatmapEngine {

    fun calculateMonthGridData(
        monthCal: Calendar,
        overallCal: OverallCalendarData,
        habits: List<Habit>,
        minDate: String
    ): List<List<CalendarGridCellData?>> {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val today = EffectiveDateHelper.todayString()

        val cal = monthCal.clone() as Calendar
        cal.set(Calendar.DAY_OF_MONTH, 1)
        val targetYear = cal.get(Calendar.YEAR)
        val targetMonth = cal.get(Calendar.MONTH)

        cal.firstDayOfWeek = Calendar.MONDAY
        val firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this counts the days back to the Monday
        // on or before the 1st. For example, Monday (2) gives 0, Wednesday (4) gives 2 and Sunday
        // (1) gives 6.
        val paddingCount = (firstDayOfWeek + 5) % 7
        cal.add(Calendar.DAY_OF_YEAR, -paddingCount)

        val gridRows = mutableListOf<List<CalendarGridCellData?>>()
        val gridCal = cal.clone() as Calendar

        // A month needs at most six Monday-first rows. For example, a 31-day month starting on
        // Sunday has 6 padding cells plus 31 days, which is 37 cells.
        for (weekIdx in 0 until 6) {
            val weekRow = mutableListOf<CalendarGridCellData?>()
            var hasActualMonthDay = false

            for (dayOfWeek in 0 until 7) {
                val year = gridCal.get(Calendar.YEAR)
                val month = gridCal.get(Calendar.MONTH)
                val dateStr = dateFormat.format(gridCal.time)
                val isTargetMonth = (year == targetYear && month == targetMonth)

                if (isTargetMonth) {
                    hasActualMonthDay = true
                    // Dates missing from the maps get progress (0, 0) and status "INACTIVE". The
                    // pair holds (completed, scheduled) habits.
                    val progress = overallCal.progressMap[dateStr] ?: Pair(0, 0)
                    val status = overallCal.statusMap[dateStr] ?: "INACTIVE"
                    val isToday = dateStr == today
                    // This works as a date comparison only because both strings use the same
                    // fixed-width format.
                    val isFuture = dateStr > today

                    weekRow.add(
                        CalendarGridCellData(
                            dayOfMonth = gridCal.get(Calendar.DAY_OF_MONTH),
                            dateStr = dateStr,
                            status = status,
                            isToday = isToday,
                            isFuture = isFuture,
                            progressValue = progress.first.toInt(),
                            progressTarget = progress.second.toInt(),
                            false
                        )
                    )
                } else {
                    weekRow.add(null) // empty padding cell
                }
                gridCal.add(Calendar.DAY_OF_YEAR, 1)
            }
            // A row made only of padding is not kept.
            if (hasActualMonthDay) {
                gridRows.add(weekRow)
            }
            // From the fifth row on, only continue while still inside the target month
            if (weekIdx >= 3 && gridCal.get(Calendar.MONTH) != targetMonth) {
                // gridCal already points at the day after this row. For example, a 28-day February
                // starting on Monday reaches March 1 after row index 3, so the grid stops at four
                // rows.
                break
            }
        }
        return gridRows
    }

    fun calculateYearGridData(
        overallCal: OverallCalendarData,
        habits: List<Habit>,
        minDate: String
    ): List<List<CalendarGridCellData?>> {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val today = EffectiveDateHelper.todayString()
        
        val todayCal = EffectiveDateHelper.todayCalendar()
        todayCal.firstDayOfWeek = Calendar.MONDAY
        val dayOfWeek = todayCal.get(Calendar.DAY_OF_WEEK)
        val paddingCount = (dayOfWeek + 5) % 7
        // Moves today back to the Monday of the current week, using the same mapping as the month
        // grid.
        todayCal.add(Calendar.DAY_OF_YEAR, -paddingCount)
        
        val startCal = todayCal.clone() as Calendar
        // With 23 weeks back, the 24 rows built below end on the Sunday of the current week. Days
        // after today in that week are marked isFuture.
        startCal.add(Calendar.WEEK_OF_YEAR, -23) // past ~6 months
        
        val gridRows = mutableListOf<List<CalendarGridCellData?>>()
        val calIter = startCal.clone() as Calendar
        
        // Each row is one Monday-to-Sunday week, so the result always holds 24 × 7 = 168 cells.
        for (w in 0 until 24) {
            val week = mutableListOf<CalendarGridCellData?>()
            for (d in 0 until 7) {
                val dateStr = dateFormat.format(calIter.time)
                val progress = overallCal.progressMap[dateStr] ?: Pair(0, 0)
                val status = overallCal.statusMap[dateStr] ?: "INACTIVE"
                val isToday = dateStr == today
                val isFuture = dateStr > today
                
                week.add(
                    CalendarGridCellData(
                        dayOfMonth = calIter.get(Calendar.DAY_OF_MONTH),
                        dateStr = dateStr,
                        status = status,
                        isToday = isToday,
                        isFuture = isFuture,
                        progressValue = progress.first.toInt(),
                        progressTarget = progress.second.toInt(),
                        false
                    )
                )
                calIter.add(Calendar.DAY_OF_YEAR, 1)
            }
            gridRows.add(week)
        }
        return gridRows
    }

    fun calculateYearMonthLabels(
        yearGrid: List<List<CalendarGridCellData>>,
        lang: String
    ): List<Pair<Int, String>> {
        val labels = mutableListOf<Pair<Int, String>>()
        // Only these language codes get their own month names; any other code falls back to US
        // names.
        val locale = when (lang) {
            "de" -> Locale.GERMANY
            "fr" -> Locale.FRANCE
            "zh" -> Locale.SIMPLIFIED_CHINESE
            else -> Locale.US
        }
        val sdfMonth = SimpleDateFormat("MMM", locale)
        var lastMonthName = ""
        // Starting at -10 makes the first column always far enough from the previous label to get
        // one.
        var lastLabeledCol = -10
        
        yearGrid.forEachIndexed { colIndex, week ->
            val firstCell = week.first()
            val sdfDate = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val dt = sdfDate.parse(firstCell.dateStr)
            if (dt != null) {
                val cal = Calendar.getInstance()
                cal.time = dt
                val monthName = sdfMonth.format(cal.time)
                if (monthName != lastMonthName) {
                    lastMonthName = monthName
                    // A month change is always recorded, but it is labeled only when at least
                    // three columns separate it from the last label. For example, if labels fall
                    // at column 0 and the month changes at column 2, that month gets no label at
                    // all, because lastMonthName is already updated.
                    if (colIndex - lastLabeledCol >= 3) {
                        labels.add(Pair(colIndex, monthName))
                        lastLabeledCol = colIndex
                    }
                }
            }
        }
        return labels
    }
}
