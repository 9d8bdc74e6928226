/*
 * Builds the one-line subtitle shown under a habit: a schedule label chosen from habit.frequency,
 * then, for numeric habits only, " · " with the target and a localized unit. For example, a
 * TIMES_WEEKLY number habit with target 3 and a unit could read "3× per week · 3 km".
 */
package com.example.ui.screens.settings

import com.example.data.Habit
import com.example.data.getPeriodicTargetCount
import com.example.getLocalizedUnit
import com.example.tr

/** One line under a habit's name: its schedule and, for numeric habits, the daily target. */
fun formatHabitMetaSubtitle(habit: Habit, language: String): String {
    // This value fills only the TIMES_* labels. The INTERVAL branch calls getPeriodicTargetCount
    // with 2 instead.
    val count = getPeriodicTargetCount(habit, 1)
    // Any frequency string not listed here, including unknown values, falls through to the "Daily"
    // label.
    val schedule = when (habit.frequency) {
        "SPECIFIC" -> tr(language, "Bestimmte Tage", "კონკრეტული დღეები", "指定日期", "Specific days", "Jours précis")
        "INTERVAL" -> tr(language, "Alle ${getPeriodicTargetCount(habit, 2)} Tage", "ყოველ ${getPeriodicTargetCount(habit, 2)} დღეში", "每 ${getPeriodicTargetCount(habit, 2)} 天", "Every ${getPeriodicTargetCount(habit, 2)} days", "Tous les ${getPeriodicTargetCount(habit, 2)} jours")
        "TIMES_WEEKLY" -> tr(language, "${count}× pro Woche", "${count}× კვირაში", "每周 ${count} 次", "${count}× per week", "${count}× par semaine")
        "TIMES_MONTHLY" -> tr(language, "${count}× pro Monat", "${count}× თვეში", "每月 ${count} 次", "${count}× per month", "${count}× par mois")
        "TIMES_YEARLY" -> tr(language, "${count}× pro Jahr", "${count}× წელიწადში", "每年 ${count} 次", "${count}× per year", "${count}× par an")
        else -> tr(language, "Täglich", "ყოველდღე", "每天", "Daily", "Quotidien")
    }
    // A habit counts as numeric when its type is NUMBER or NUMERICAL, or when its target is above
    // 1 and its type is anything but BINARY.
    val isNumeric = habit.type == "NUMBER" || habit.type == "NUMERICAL" || (habit.targetValue > 1f && habit.type != "BINARY")
    if (!isNumeric) return schedule
    // Whole targets drop the decimal: 5.0 becomes "5", while 2.5 stays "2.5".
    val target = if (habit.targetValue % 1f == 0f) habit.targetValue.toInt().toString() else habit.targetValue.toString()
    val unit = if (habit.unit.isNotBlank()) " " + getLocalizedUnit(habit.unit, language) else ""
    return "$schedule · $target$unit"
}
