/*
 * Converts the raw text and selection state of the habit form into typed, normalized values and
 * passes them to a caller-supplied save callback. Numeric text is parsed with a comma or a dot as
 * the decimal separator, and falls back to defaults when it cannot be parsed. The chosen frequency
 * options are packed into a single target string. Several fields are only kept for NUMBER, BINARY
 * or finishable habits.
 */
package com.example.ui.screens.createhabit

import com.example.data.MilestoneReward

object CreateHabitSaveHandler {

    fun buildSaveParamsAndSave(
        name: String, targetValueStr: String, clickIncrementStr: String, longPressIncrementStr: String,
        frequency: String, specificDaysSet: Set<Int>, timesWeekly: Int, targetDaysPerMonth: Int, targetDaysPerYear: Int = 50, intervalDays: Int, isFlexibleInterval: Boolean? = true, periodicMode: String? = null,
        specificType: String = "WEEK", selectedMonthDays: Set<Int> = emptySet(), selectedYearDays: Set<String> = emptySet(),
        remindersList: List<String>, type: String, minimalViableValueStr: String, minimalViableText: String,
        isFinishable: Boolean, totalTargetValueStr: String, unit: String, isNegative: Boolean,
        category: String, selectedIcon: String, selectedColor: String, startDateMillis: Long,
        reminderEnabled: Boolean, description: String, milestoneRewards: List<MilestoneReward>,
        placeholderWhy: String, stackedOnHabitId: Int?, difficulty: String, folderId: Int?,
        challengeMode: String, challengeSuccessRate: Int,
        isAggregateSum: Boolean,
        onSave: (
            name: String, isNegative: Boolean, category: String, icon: String, color: String,
            type: String, unit: String, targetValue: Float, clickIncrement: Float, longPressIncrement: Float?,
            frequency: String, startDateMillis: Long, frequencyTarget: String, reminderEnabled: Boolean,
            reminderHour: Int, reminderMinute: Int, additionalReminders: String,
            description: String, milestoneRewards: List<MilestoneReward>,
            minimalViableValue: Float?, minimalViableText: String, placeholderWhy: String,
            stackedOnHabitId: Int?, isFinishable: Boolean, totalTargetValue: Float?,
            difficulty: String, folderId: Int?,
            challengeMode: String,
            challengeSuccessRate: Int,
            isAggregateSum: Boolean
        ) -> Unit
    ) {
        // A comma becomes a dot, so "2,5" parses to 2.5. Text that cannot be parsed gives 1, and
        // values below 0.01 are raised, so "0" or "-3" become 0.01.
        val safeTargetValue = targetValueStr.replace(',', '.').toFloatOrNull()?.coerceAtLeast(0.01f) ?: 1f
        val safeClickVal = clickIncrementStr.replace(',', '.').toFloatOrNull()?.coerceAtLeast(0.01f) ?: 1f
        // Unlike the other increments, this has no default. Text that cannot be parsed, or any
        // value of zero or less, gives null.
        val safeLongPressVal = longPressIncrementStr.replace(',', '.').toFloatOrNull()?.takeIf { it > 0f }

        // Example encodings: INTERVAL 3 with a fixed interval gives "3:alternate"; a null flag
        // counts as flexible, giving "3:flexible". TIMES_WEEKLY 4 in any mode other than CALENDAR
        // gives "4:rolling". Any unknown frequency gives an empty string.
        val finalTarget = when (frequency) {
            "SPECIFIC" -> {
                // Month days {15, 1} become "month:1,15", and an empty set becomes "month:1". Year
                // days are strings, so they are sorted as text.
                if (specificType == "MONTH") {
                    "month:" + (if (selectedMonthDays.isEmpty()) "1" else selectedMonthDays.sorted().joinToString(","))
                } else if (specificType == "YEAR") {
                    "year:" + (if (selectedYearDays.isEmpty()) "01-01" else selectedYearDays.sorted().joinToString(","))
                } else {
                    // Any specificType other than MONTH or YEAR uses the weekday set. An empty set
                    // gives an empty string.
                    specificDaysSet.sorted().joinToString(",")
                }
            }
            "INTERVAL" -> if (isFlexibleInterval == false) "$intervalDays:alternate" else "$intervalDays:flexible"
            "TIMES_WEEKLY" -> if (periodicMode == "CALENDAR") "$timesWeekly:calendar" else "$timesWeekly:rolling"
            "TIMES_MONTHLY" -> if (periodicMode == "CALENDAR") "$targetDaysPerMonth:calendar" else "$targetDaysPerMonth:rolling"
            "TIMES_YEARLY" -> if (periodicMode == "CALENDAR") "$targetDaysPerYear:calendar" else "$targetDaysPerYear:rolling"
            else -> ""
        }

        // The first reminder gives the primary time; the rest are stored as a comma-separated list.
        val primaryTime = remindersList.firstOrNull() ?: "18:00"
        // "7:30" gives hour 7 and minute 30. Missing or non-numeric parts fall back to 18 and 0
        // separately.
        val timeParts = primaryTime.split(":")
        val hour = timeParts.getOrNull(0)?.toIntOrNull() ?: 18
        val minute = timeParts.getOrNull(1)?.toIntOrNull() ?: 0
        // ["08:00", "12:00", "20:00"] gives "12:00,20:00".
        val additional = if (remindersList.size > 1) remindersList.drop(1).joinToString(",") else ""

        // A blank or unparsable value gives null here, not a default.
        val safeMinimalValue = if (type == "NUMBER") minimalViableValueStr.replace(',', '.').toFloatOrNull() else null
        val savedMinimalText = if (type == "BINARY") minimalViableText else ""
        // For a finishable habit, blank or non-positive text gives 30. Non-finishable habits store
        // null.
        val savedTotalTarget = if (isFinishable) totalTargetValueStr.replace(',', '.').toFloatOrNull()?.takeIf { it > 0f } ?: 30f else null
        val savedUnit = if (type == "NUMBER") unit else ""
        // Types other than NUMBER always store a target and click of 1, with no long-press
        // increment.
        val savedTarget = if (type == "NUMBER") safeTargetValue else 1f
        val savedClick = if (type == "NUMBER") safeClickVal else 1f
        val savedLongPress = if (type == "NUMBER") safeLongPressVal else null

        val savedDifficulty = if (isFinishable) difficulty else "MEDIUM"

        // The arguments are positional, so their order must match the callback's parameter list.
        // Swapping neighbors of the same type, such as the two Float increments, would still
        // compile.
        onSave(
            name, isNegative, category, selectedIcon, selectedColor,
            type, savedUnit, savedTarget, savedClick, savedLongPress,
            frequency, startDateMillis, finalTarget, reminderEnabled,
            hour, minute, additional,
            description, milestoneRewards,
            safeMinimalValue, savedMinimalText, placeholderWhy,
            stackedOnHabitId, isFinishable, savedTotalTarget,
            savedDifficulty, folderId,
            challengeMode,
            challengeSuccessRate,
            isAggregateSum
        )
    }
}
