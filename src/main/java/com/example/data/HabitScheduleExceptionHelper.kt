/*
 * Stores each habit's schedule exceptions as one semicolon-separated string in scheduleExceptions.
 * A token "SWAP:active>replaced" moves a scheduled day to another date, and "BONUS:date" adds an
 * extra day. parseExceptions turns that string into HabitScheduleException values and
 * serializeExceptions writes them back. The with* methods parse, edit and reserialize the string,
 * then return a copied Habit with a fresh updatedAt, so the string is the only state the methods
 * share. The query methods run a cheap substring test before parsing, findCandidateSwapDates ranks
 * nearby dates a scheduled day could move to, and formatShortDateWithWeekday renders short labels.
 */
package com.example.data

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale

object HabitScheduleExceptionHelper {
    const val TYPE_SWAP = "SWAP"
    const val TYPE_BONUS = "BONUS"

    /**
     * Null, blank and empty tokens yield nothing, and every malformed token is dropped silently
     * instead of failing the whole parse. Dates are checked only for being 10 characters long, not
     * for being real calendar dates.
     */
    fun parseExceptions(raw: String?): List<HabitScheduleException> {
        if (raw.isNullOrBlank()) return emptyList()
        return raw.split(";").mapNotNull { token ->
            val trimmed = token.trim()
            if (trimmed.isEmpty()) return@mapNotNull null
            when {
                trimmed.startsWith("SWAP:") -> {
                    val body = trimmed.removePrefix("SWAP:")
                    val parts = body.split(">")
                    // A body with no ">" or with more than one ">" splits into a number of parts
                    // other than two, so the token is discarded.
                    if (parts.size != 2) null
                    else {
                        val activeDate = parts[0].trim()
                        val replacedDate = parts[1].trim()
                        // A swap whose two dates are equal is rejected, because it would move a
                        // day onto itself.
                        if (activeDate.length == 10 && replacedDate.length == 10 && activeDate != replacedDate) {
                            HabitScheduleException(type = TYPE_SWAP, activeDate = activeDate, replacedDate = replacedDate)
                        } else null
                    }
                }
                trimmed.startsWith("BONUS:") -> {
                    val date = trimmed.removePrefix("BONUS:").trim()
                    if (date.length == 10) HabitScheduleException(type = TYPE_BONUS, activeDate = date, replacedDate = null)
                    else null
                }
                else -> null
            }
        }
    }

    fun parseExceptions(habit: Habit): List<HabitScheduleException> =
        parseExceptions(habit.scheduleExceptions)

    fun serializeExceptions(exceptions: List<HabitScheduleException>): String =
        exceptions.joinToString(";") { exception ->
            when (exception.type) {
                // A SWAP with a blank replacedDate is written as a BONUS token, so reparsing it
                // yields a BONUS exception.
                TYPE_SWAP -> {
                    val replaced = exception.replacedDate
                    if (replaced.isNullOrBlank()) {
                        "BONUS:${exception.activeDate}"
                    } else {
                        "SWAP:${exception.activeDate}>${exception.replacedDate}"
                    }
                }
                else -> "BONUS:${exception.activeDate}"
            }
        }

    fun isSwappedInOnDate(habit: Habit, dateStr: String): Boolean {
        if (habit.scheduleExceptions.isBlank()) return false
        // The substring test skips parsing for most dates; the full parse confirms the match,
        // since the text could also occur inside a token that parsing drops.
        if (!habit.scheduleExceptions.contains("SWAP:$dateStr>")) return false
        return parseExceptions(habit.scheduleExceptions).any {
            it.type == TYPE_SWAP && it.activeDate == dateStr
        }
    }

    fun isSwappedOutOnDate(habit: Habit, dateStr: String): Boolean {
        if (habit.scheduleExceptions.isBlank()) return false
        // The same prefilter as above, but matching the right-hand side of a swap.
        if (!habit.scheduleExceptions.contains(">$dateStr")) return false
        return parseExceptions(habit.scheduleExceptions).any {
            it.type == TYPE_SWAP && it.replacedDate == dateStr
        }
    }

    fun getSwapReplacedDate(habit: Habit, activeDate: String): String? {
        if (habit.scheduleExceptions.isBlank()) return null
        if (!habit.scheduleExceptions.contains("SWAP:$activeDate>")) return null
        return parseExceptions(habit.scheduleExceptions)
            .firstOrNull { it.type == TYPE_SWAP && it.activeDate == activeDate }
            ?.replacedDate
    }

    fun getSwappedTargetForReplacedDate(habit: Habit, replacedDate: String): String? {
        if (habit.scheduleExceptions.isBlank()) return null
        if (!habit.scheduleExceptions.contains(">$replacedDate")) return null
        return parseExceptions(habit.scheduleExceptions)
            .firstOrNull { it.type == TYPE_SWAP && it.replacedDate == replacedDate }
            ?.activeDate
    }

    fun isBonusOnDate(habit: Habit, dateStr: String): Boolean {
        if (habit.scheduleExceptions.isBlank()) return false
        // Same prefilter, keyed on the bonus token prefix.
        if (!habit.scheduleExceptions.contains("BONUS:$dateStr")) return false
        return parseExceptions(habit.scheduleExceptions).any {
            it.type == TYPE_BONUS && it.activeDate == dateStr
        }
    }

    /**
     * This has no substring prefilter. It matches a bonus date or either side of a swap.
     */
    fun hasAnyExceptionOnDate(habit: Habit, dateStr: String): Boolean {
        if (habit.scheduleExceptions.isBlank()) return false
        return parseExceptions(habit.scheduleExceptions).any {
            it.activeDate == dateStr || it.replacedDate == dateStr
        }
    }

    fun withAddedSwap(habit: Habit, activeDate: String, replacedDate: String): Habit {
        val current = parseExceptions(habit.scheduleExceptions).toMutableList()
        // Drops every exception that refers to either new date, on either side. After the add, no
        // other remaining exception uses activeDate or replacedDate.
        current.removeAll {
            it.activeDate == activeDate || it.replacedDate == replacedDate ||
                it.activeDate == replacedDate || it.replacedDate == activeDate
        }
        current.add(HabitScheduleException(type = TYPE_SWAP, activeDate = activeDate, replacedDate = replacedDate))
        // Sorting compares strings, which matches calendar order for ISO yyyy-MM-dd dates.
        return habit.copy(
            scheduleExceptions = serializeExceptions(current.sortedBy { it.activeDate }),
            updatedAt = System.currentTimeMillis()
        )
    }

    fun withAddedBonus(habit: Habit, activeDate: String): Habit {
        val current = parseExceptions(habit.scheduleExceptions).toMutableList()
        // The bonus replaces any bonus or swap that uses this date as either its active or its
        // replaced day.
        current.removeAll { it.activeDate == activeDate || it.replacedDate == activeDate }
        current.add(HabitScheduleException(type = TYPE_BONUS, activeDate = activeDate, replacedDate = null))
        return habit.copy(
            scheduleExceptions = serializeExceptions(current.sortedBy { it.activeDate }),
            updatedAt = System.currentTimeMillis()
        )
    }

    fun withoutExceptionOnDate(habit: Habit, dateStr: String): Habit {
        val current = parseExceptions(habit.scheduleExceptions).toMutableList()
        // The remaining exceptions keep their parsed order and are not re-sorted.
        current.removeAll { it.activeDate == dateStr || it.replacedDate == dateStr }
        return habit.copy(
            scheduleExceptions = serializeExceptions(current),
            updatedAt = System.currentTimeMillis()
        )
    }

    fun findCandidateSwapDates(
        habit: Habit,
        targetDateStr: String,
        logs: List<HabitLog>,
        maxResults: Int = 8
    ): List<String> {
        // An unparsable target date yields no candidates, not an exception.
        val target = try {
            LocalDate.parse(targetDateStr)
        } catch (e: Exception) {
            return emptyList()
        }

        // Start dates not after 2000-01-01 are treated as unset; fall back to the creation time
        val habitStart = Instant.ofEpochMilli(
            if (habit.startDate > 946684800000L) habit.startDate else habit.createdAt
        ).atZone(ZoneId.systemDefault()).toLocalDate()

        // A hash set keeps the per-candidate completion check constant-time across the window
        // loop.
        val completedDates = logs
            .asSequence()
            .filter { it.habitId == habit.id && isLogCompleted(habit, it) }
            .map { it.date }
            .toHashSet()

        // ISO weeks begin on Monday. Both the week number and the week-based year are compared, so
        // the same week number in another year does not count as the same week.
        val weekFields = WeekFields.ISO
        val targetWeek = target.get(weekFields.weekOfWeekBasedYear())
        val targetWeekYear = target.get(weekFields.weekBasedYear())

        val sameWeekAfter = mutableListOf<String>()
        val sameWeekBefore = mutableListOf<String>()
        val laterOtherWeeks = mutableListOf<String>()
        val earlierOtherWeeks = mutableListOf<String>()

        // Scans 6 days back and 21 days forward, skipping the target itself, for at most 27
        // candidates.
        for (offset in -6..21) {
            if (offset == 0) continue
            val candidate = target.plusDays(offset.toLong())
            // A candidate is skipped if it falls before the habit's start, already takes part in a
            // swap, already has a completed log, or is not active on the base schedule.
            if (candidate.isBefore(habitStart)) continue
            val dateStr = candidate.toString()
            if (isSwappedOutOnDate(habit, dateStr)) continue
            if (isSwappedInOnDate(habit, dateStr)) continue
            if (completedDates.contains(dateStr)) continue
            if (!isHabitActiveOnBaseSchedule(habit, dateStr, logs)) continue

            val sameWeek = candidate.get(weekFields.weekOfWeekBasedYear()) == targetWeek &&
                candidate.get(weekFields.weekBasedYear()) == targetWeekYear
            // For a Wednesday target, offsets +1 to +4 (Thursday to Sunday) are same week after
            // and offsets -1 and -2 are same week before. Offsets -3 to -6 fall into earlier
            // weeks, and offsets +5 and beyond fall into later weeks.
            when {
                sameWeek && offset > 0 -> sameWeekAfter.add(dateStr)
                sameWeek && offset < 0 -> sameWeekBefore.add(dateStr)
                offset > 0 -> laterOtherWeeks.add(dateStr)
                else -> earlierOtherWeeks.add(dateStr)
            }
        }

        // The before-lists are filled in ascending date order, so sorting them descending puts the
        // nearest earlier dates first. The after-lists are already nearest-first.
        sameWeekBefore.sortDescending()
        earlierOtherWeeks.sortDescending()

        // Same-week dates come before other weeks, and later dates come before earlier ones within
        // each group. A maxResults of 0 or less gives an empty list.
        return (sameWeekAfter + sameWeekBefore + laterOtherWeeks + earlierOtherWeeks)
            .take(maxResults)
    }

    /**
     * Only non-archived habits whose goal is not completed and whose frequency is exactly
     * "SPECIFIC" or "INTERVAL" qualify.
     */
    fun supportsScheduleException(habit: Habit): Boolean =
        !habit.isArchived && !habit.isCompletedGoal &&
            (habit.frequency == "SPECIFIC" || habit.frequency == "INTERVAL")

    /**
     * An unparsable input is returned unchanged as the label.
     */
    fun formatShortDateWithWeekday(dateStr: String, language: String): String {
        val date = try {
            LocalDate.parse(dateStr)
        } catch (e: Exception) {
            return dateStr
        }
        // Abbreviations exist for "de", "fr", "zh" and "ka"; any other language code gets the
        // English name.
        val dayName = when (date.dayOfWeek) {
            DayOfWeek.MONDAY -> when (language) {
                "de" -> "Mo"
                "fr" -> "Lun"
                "zh" -> "周一"
                "ka" -> "ორშ"
                else -> "Mon"
            }
            DayOfWeek.TUESDAY -> when (language) {
                "de" -> "Di"
                "fr" -> "Mar"
                "zh" -> "周二"
                "ka" -> "სამ"
                else -> "Tue"
            }
            DayOfWeek.WEDNESDAY -> when (language) {
                "de" -> "Mi"
                "fr" -> "Mer"
                "zh" -> "周三"
                "ka" -> "ოთხ"
                else -> "Wed"
            }
            DayOfWeek.THURSDAY -> when (language) {
                "de" -> "Do"
                "fr" -> "Jeu"
                "zh" -> "周四"
                "ka" -> "ხუთ"
                else -> "Thu"
            }
            DayOfWeek.FRIDAY -> when (language) {
                "de" -> "Fr"
                "fr" -> "Ven"
                "zh" -> "周五"
                "ka" -> "პარ"
                else -> "Fri"
            }
            DayOfWeek.SATURDAY -> when (language) {
                "de" -> "Sa"
                "fr" -> "Sam"
                "zh" -> "周六"
                "ka" -> "შაბ"
                else -> "Sat"
            }
            DayOfWeek.SUNDAY -> when (language) {
                "de" -> "So"
                "fr" -> "Dim"
                "zh" -> "周日"
                "ka" -> "კვი"
                else -> "Sun"
            }
        }
        // "ka" has no locale branch and falls back to English. The pattern is purely numeric, so
        // the locale does not change the digits.
        val locale = when (language) {
            "de" -> Locale.GERMAN
            "fr" -> Locale.FRENCH
            "zh" -> Locale.CHINESE
            else -> Locale.ENGLISH
        }
        // Gives a two-digit day and a two-digit month, each followed by a dot, with no year.
        val dayPart = date.format(DateTimeFormatter.ofPattern("dd.MM.", locale))
        return "$dayName, $dayPart"
    }
}
