/*
 * Renders a LocalDate as text by walking the pattern one position at a time and appending either a
 * formatted date part or the character itself. Text in square brackets is copied as it stands.
 * Longer tokens are tested before their prefixes, so "MMMM" never reads as "MM" twice. Ordinal day
 * numbers come from formatOrdinalDay, whose suffix depends on the locale's language.
 */
package com.example.data.obsidian

import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

object ObsidianDateFormatter {
    fun format(pattern: String, date: LocalDate, locale: Locale = Locale.getDefault()): String {
        val input = pattern.trim()
        // A pattern that is empty after trimming falls back to the ISO form from
        // LocalDate.toString. Trimming also drops any leading or trailing spaces the pattern
        // contained.
        if (input.isEmpty()) return date.toString()
        val out = StringBuilder()
        var i = 0
        val len = input.length
        while (i < len) {
            // escaped literal [like this]
            if (input[i] == '[') {
                // The bracket text is written without the brackets. An unclosed '[' skips this
                // branch and is then copied as a plain character by the else case.
                val j = input.indexOf(']', i + 1)
                if (j != -1) { out.append(input.substring(i + 1, j)); i = j + 1; continue }
            }
            when {
                // year
                input.startsWith("YYYY", i) || input.startsWith("yyyy", i) -> {
                    out.append(String.format(locale, "%04d", date.year)); i += 4
                }
                // Only the last two digits of the year are kept, so 2024 gives "24" and 2005 gives
                // "05".
                input.startsWith("YY", i) || input.startsWith("yy", i) -> {
                    out.append(String.format(locale, "%02d", date.year % 100)); i += 2
                }
                // month
                input.startsWith("MMMM", i) -> {
                    out.append(date.month.getDisplayName(TextStyle.FULL, locale)); i += 4
                }
                input.startsWith("MMM", i) -> {
                    out.append(date.month.getDisplayName(TextStyle.SHORT, locale)); i += 3
                }
                input.startsWith("MM", i) -> {
                    out.append(String.format(locale, "%02d", date.monthValue)); i += 2
                }
                // A lone M gives the month number without padding, e.g. 3. When a letter follows,
                // as in "Mo", the M is copied literally and the next letter is handled on its own.
                input.startsWith("M", i) -> {
                    // Avoid consuming letters for other tokens
                    if (i + 1 == len || !input[i + 1].isLetter()) {
                        out.append(date.monthValue.toString()); i += 1
                    } else {
                        // Fallback: treat as literal
                        out.append(input[i]); i += 1
                    }
                }
                // weekday
                input.startsWith("dddd", i) -> {
                    out.append(date.dayOfWeek.getDisplayName(TextStyle.FULL, locale)); i += 4
                }
                // "dddd" and "ddd" give the weekday, but "dd" below gives the zero-padded day of
                // month.
                input.startsWith("ddd", i) -> {
                    out.append(date.dayOfWeek.getDisplayName(TextStyle.SHORT, locale)); i += 3
                }
                // day of month (ordinals)
                input.startsWith("Do", i) -> {
                    // Do is tested before DD and D, so it yields e.g. "22nd" rather than "22"
                    // followed by a literal o.
                    out.append(formatOrdinalDay(date.dayOfMonth, locale)); i += 2
                }
                input.startsWith("DD", i) || input.startsWith("dd", i) -> {
                    out.append(String.format(locale, "%02d", date.dayOfMonth)); i += 2
                }
                input.startsWith("D", i) || input.startsWith("d", i) -> {
                    if (i + 1 == len || !input[i + 1].isLetter()) {
                        out.append(date.dayOfMonth.toString()); i += 1
                    } else {
                        out.append(input[i]); i += 1
                    }
                }
                // weekday (E tokens)
                input.startsWith("EEEE", i) -> { out.append(date.dayOfWeek.getDisplayName(TextStyle.FULL, locale)); i += 4 }
                input.startsWith("EEE", i) -> { out.append(date.dayOfWeek.getDisplayName(TextStyle.SHORT, locale)); i += 3 }
                input.startsWith("E", i) -> {
                    if (i + 1 == len || !input[i + 1].isLetter()) {
                        out.append(date.dayOfWeek.getDisplayName(TextStyle.SHORT, locale)); i += 1
                    } else {
                        out.append(input[i]); i += 1
                    }
                }
                else -> {
                    // literal character
                    out.append(input[i]); i += 1
                }
            }
        }
        return out.toString()
    }

    private fun formatOrdinalDay(day: Int, locale: Locale): String {
        // The ordinal form is chosen by ISO language code. German and every unlisted language add
        // a period (5 gives "5."), French marks only day 1 as "1er", Georgian keeps the bare
        // number and Chinese appends 日.
        return when (locale.language) {
            "en" -> {
                val suffix = when {
                    // 11 to 13 are checked first because their last digit would otherwise pick st,
                    // nd or rd: 13 gives "13th", while 21 gives "21st" and 22 gives "22nd".
                    day in 11..13 -> "th"
                    day % 10 == 1 -> "st"
                    day % 10 == 2 -> "nd"
                    day % 10 == 3 -> "rd"
                    else -> "th"
                }
                "$day$suffix"
            }
            "de" -> "$day."
            "fr" -> "${if (day == 1) "1er" else day.toString()}"
            "ka" -> day.toString()
            "zh" -> "${day}日"
            else -> "$day."
        }
    }
}
