/*
 * Turns one day's habits and logs into Obsidian note content and merges it into an existing note
 * without disturbing the user's own text. mergeAllIntoExistingContent is the central path. It
 * normalizes line endings and splits off the YAML frontmatter. When the options enable them, it
 * rebuilds summary fields through formatDayFrontmatterMap and mergeFrontmatter, and it inserts or
 * replaces a "[!check] Habits" callout through formatDayChecklist and mergeChecklistIntoBody; when
 * the checklist is disabled, removeChecklistSection strips an old callout instead.
 * formatDayMarkdown runs that same merge on an empty note, and the object keeps no mutable state
 * between calls.
 */
package com.example.data.obsidian

import com.example.tr
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.PeriodicStreakCalculator
import com.example.data.isHabitActiveOnDate
import com.example.data.isLogCompleted
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

object ObsidianMarkdownFormatter {

    /**
     * Marker strings for the older HTML-comment form of the section; the legacy branch of
     * mergeChecklistIntoBody repeats these exact literals as locals to find and replace such
     * blocks.
     */
    const val COMMENT_END = "<!-- frequent-habits-end -->"
    const val COMMENT_START = "<!-- frequent-habits-start -->"
    const val SECTION_HEADER = "## 🎯 Gewohnheiten"

    /**
     * Formats a single day's habits as Obsidian Markdown.
     */
    fun formatDayMarkdown(
        date: LocalDate,
        habits: List<Habit>,
        logs: List<HabitLog>,
        options: ObsidianSyncOptions = ObsidianSyncOptions(),
        lang: String = "de"
    ): String {
        // Run a test merge with empty existing string to get full formatted structure
        return mergeAllIntoExistingContent(
            existingContent = "",
            date = date,
            habits = habits,
            logs = logs,
            options = options,
            lang = lang
        )
    }

    /**
     * Builds the frontmatter values. It writes four summary fields and, when syncIndividualHabits
     * is set, one field per active habit. A paused log removes its habit from the total but not
     * from the per-habit fields. For example, 4 active habits with one paused and 2 done give
     * habits_total 3, habits_completed 2 and habits_rate 66.
     */
    fun formatDayFrontmatterMap(
        date: LocalDate,
        habits: List<Habit>,
        logs: List<HabitLog>,
        options: ObsidianSyncOptions
    ): Map<String, Any> {
        val dateStr = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
        // Only logs dated this day go into the lookup, and associateBy keeps the last one when a
        // habit has several; the full log list is still passed to the activity and periodic
        // checks, which look beyond this day.
        val logMap = logs.filter { it.date == dateStr }.associateBy { it.habitId }

        // An empty selection means every non-archived habit; formatDayChecklist repeats this
        // filter, so both must change together or the frontmatter counts and the checklist will
        // disagree.
        val selectedHabits = if (options.selectedHabitIds.isEmpty()) {
            habits.filter { !it.isArchived }
        } else {
            habits.filter { !it.isArchived && options.selectedHabitIds.contains(it.id) }
        }

        val activeHabits = selectedHabits.filter { habit ->
            isHabitActiveOnDate(habit, dateStr, logs)
        }

        var completedCount = 0
        var totalCount = 0
        activeHabits.forEach { habit ->
            val log = logMap[habit.id]
            val isLogPaused = log?.isPaused ?: false
            if (!isLogPaused) {
                totalCount++
                val isFinished = isLogCompleted(habit, log)
                val isPeriodic = habit.frequency == "TIMES_WEEKLY" || habit.frequency == "TIMES_MONTHLY" || habit.frequency == "TIMES_YEARLY"
                // Weekly, monthly or yearly habits also count as done when their period target is
                // already met, even without a completed log today; the && keeps the calculator
                // from being called for other frequencies.
                val isSatisfied = isPeriodic && PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, dateStr, logs)

                if (isFinished || isSatisfied) {
                    completedCount++
                }
            }
        }

        // Integer division truncates, so 2 of 3 gives 66, and a day with nothing to count yields 0
        // instead of dividing by zero.
        val completionRate = if (totalCount > 0) (completedCount * 100) / totalCount else 0

        // mutableMapOf keeps insertion order, so mergeFrontmatter writes the summary keys first
        // and then the habit keys in activeHabits order.
        val fields = mutableMapOf<String, Any>(
            "habits_rate" to completionRate,
            "habits_completed" to completedCount,
            "habits_total" to totalCount,
            "habits_total_strength" to options.totalStrengthScore
        )

        if (options.syncIndividualHabits) {
            val usedKeys = mutableSetOf<String>()
            activeHabits.forEach { habit ->
                val baseKey = ObsidianTemplates.sanitizeYamlKey(habit.name)
                // Names that sanitize to the same key get numbered suffixes starting at 2: three
                // habits that sanitize to "read" become read, read_2 and read_3.
                var finalKey = baseKey
                var counter = 2
                while (usedKeys.contains(finalKey)) {
                    finalKey = "${ObsidianTemplates.sanitizeYamlKey(habit.name)}_$counter"
                    counter++
                }
                usedKeys.add(finalKey)

                val log = logMap[habit.id]
                // Numeric habits store the effective value, and whole numbers are converted to Int
                // so the YAML shows 5 rather than 5.0, while 2.5 stays a float.
                val value: Any = if (habit.type == "NUMBER" || habit.type == "NUMERICAL") {
                    val eff = effectiveValue(habit, log)
                    if (eff % 1f == 0f) eff.toInt() else eff
                } else if (habit.frequency == "TIMES_WEEKLY" || habit.frequency == "TIMES_MONTHLY" || habit.frequency == "TIMES_YEARLY") {
                    val isFinished = isLogCompleted(habit, log)
                    val isSatisfied = PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, dateStr, logs)
                    isFinished || isSatisfied
                } else {
                    isLogCompleted(habit, log)
                }
                fields[finalKey] = value
            }
        }

        return fields
    }

    /**
     * Formats the day's checklist as an Obsidian callout.
     */
    fun formatDayChecklist(
        date: LocalDate,
        habits: List<Habit>,
        logs: List<HabitLog>,
        options: ObsidianSyncOptions,
        lang: String = "de"
    ): String {
        // Applies the same selection, activity and pause rules as formatDayFrontmatterMap, so the
        // callout's count line matches the frontmatter fields written in the same merge.
        val dateStr = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
        val logMap = logs.filter { it.date == dateStr }.associateBy { it.habitId }

        val selectedHabits = if (options.selectedHabitIds.isEmpty()) {
            habits.filter { !it.isArchived }
        } else {
            habits.filter { !it.isArchived && options.selectedHabitIds.contains(it.id) }
        }

        val activeHabits = selectedHabits.filter { habit ->
            isHabitActiveOnDate(habit, dateStr, logs)
        }

        val habitsList = StringBuilder()
        var completedCount = 0
        var totalCount = 0

        activeHabits.forEach { habit ->
            val log = logMap[habit.id]
            val isLogPaused = log?.isPaused ?: false
            // Paused habits still get a checklist line, marked with the pause icon, but they are
            // left out of both counts.
            val isFinished = isLogCompleted(habit, log)
            val isPeriodic = habit.frequency == "TIMES_WEEKLY" || habit.frequency == "TIMES_MONTHLY" || habit.frequency == "TIMES_YEARLY"
            val isSatisfied = isPeriodic && PeriodicStreakCalculator.isPeriodicTargetSatisfied(habit, dateStr, logs)

            if (!isLogPaused) {
                totalCount++
                if (isFinished || isSatisfied) {
                    completedCount++
                }
            }

            // The first matching case wins, so a paused log hides every other state and a finished
            // log outranks a met period target. A met target with a log value of -3 shows the moon
            // instead of the green circle. A log value of -1, or a binary negative habit whose log
            // value is positive, shows the cross.
            val checkbox = when {
                isLogPaused -> "⏸️"
                isFinished -> "✅"
                isSatisfied -> {
                    if (log?.value == -3f) "🌙" else "🟢"
                }
                log?.value == -1f || (habit.type == "BINARY" && habit.isNegative && log != null && log.value > 0f) -> "❌"
                else -> "⬜"
            }

            // The suffix follows the same precedence. A met period target that is not finished
            // today gets the period-goal label before the numeric or negative-habit labels are
            // considered.
            val progressInfo = when {
                isLogPaused -> " · `${tr(lang, "Pausiert", "შეჩერებული", "已暂停", "Paused", "En pause")}`"
                isSatisfied && log?.value == -3f -> " · `${tr(lang, "Ruhetag", "დასვენების დღე", "休息日", "Rest day", "Jour de repos")}`"
                isSatisfied && !isFinished -> " · `${tr(lang, "Periodenziel", "პერიოდის მიზანი", "周期目标", "Period goal", "Objectif de période")}`"
                habit.type == "NUMBER" || habit.type == "NUMERICAL" -> {
                    val eff = effectiveValue(habit, log)
                    // Locale.US keeps "." as the decimal separator on any device. For example,
                    // value 3, target 8, unit "km" on a negative habit render as "3 / max. 8 km".
                    val valStr = if (eff % 1f == 0f) eff.toInt().toString() else String.format(Locale.US, "%.1f", eff)
                    val targetStr = if (habit.targetValue % 1f == 0f) habit.targetValue.toInt().toString() else String.format(Locale.US, "%.1f", habit.targetValue)
                    val unitSuffix = if (habit.unit.isNotBlank()) " ${habit.unit}" else ""
                    val ltt = if (habit.isNegative) tr(lang, "max. ", "მაქს. ", "最多 ", "max. ", "max. ") else ""
                    " · `$valStr / $ltt$targetStr$unitSuffix`"
                }
                habit.isNegative -> {
                    if (isFinished) {
                        " · `${tr(lang, "Vermieden", "თავიდან აცილებული", "成功避免", "Avoided", "Évité")}`"
                    } else if (log?.value == -1f || (log != null && log.value > 0f)) {
                        " · `${tr(lang, "Nicht vermieden", "ვერ ავიცილე", "未避免", "Not avoided", "Non évité")}`"
                    } else {
                        ""
                    }
                }
                else -> ""
            }

            habitsList.append("> - $checkbox **${habit.name}**$progressInfo\n")
        }

        val percent = if (totalCount > 0) (completedCount * 100) / totalCount else 0
        // The bar always has ten cells, so 2 of 3 done gives 6 green cells and 4 empty ones with
        // the label "2/3 (66%)".
        val filled = if (totalCount > 0) (completedCount * 10) / totalCount else 0
        val empty = 10 - filled
        val progressBar = "🟩".repeat(filled) + "⬜".repeat(empty)

        // Every line of the callout, including the spacer lines, starts with ">", so the block
        // scans in mergeChecklistIntoBody and removeChecklistSection see the whole section as one
        // block. The header must also keep matching their regex, or each sync would add a second
        // callout.
        val sectionContent = java.lang.StringBuilder()
        // Callout header for Checklist
        sectionContent.append("> [!check] **Habits**\n")
        // The bare ">" line gives a visual gap without breaking the callout, because a truly blank
        // line would end both the Obsidian callout and the block scan.
        sectionContent.append("> $progressBar $completedCount/$totalCount ($percent%)\n>\n")
        sectionContent.append("> ---\n")

        if (activeHabits.isEmpty()) {
            sectionContent.append("> - _${tr(lang, "Keine aktiven Gewohnheiten für diesen Tag.", "ამ დღეს აქტიური ჩვევები არ არის.", "该日无活跃习惯。", "No active habits for this day.", "Aucune habitude active ce jour.")}_\n")
        } else {
            sectionContent.append(habitsList)
        }

        sectionContent.append(">\n> ---\n")
        sectionContent.append("> 🏆 **${options.totalStrengthScore}%** Strength  •  ⭐ **${options.perfectDaysStreak}d** ${tr(lang, "Perfekt", "სრული", "完美", "Perfect", "Parfait")}  •  👑 **${options.longestPerfectDaysStreak}d** ${tr(lang, "Rekord", "რეკორდი", "最佳", "Best", "Record")}")

        return sectionContent.toString()
    }

    /**
     * Merges the frontmatter fields and the checklist callout into existing note content.
     */
    fun mergeAllIntoExistingContent(
        existingContent: String,
        date: LocalDate,
        habits: List<Habit>,
        logs: List<HabitLog>,
        options: ObsidianSyncOptions,
        lang: String = "de"
    ): String {
        // Converting CRLF to LF first lets the "\n---" search and the line splitting below work on
        // notes saved with Windows line endings.
        val normalizedContent = existingContent.replace("\r\n", "\n")
        val (yamlStr, bodyStr) = extractFrontmatterAndBody(normalizedContent)

        // 1. Frontmatter synchronization
        val mergedYaml = if (options.syncFrontmatter) {
            // With frontmatter sync on, the merged YAML always holds at least the four summary
            // fields; with it off, the existing YAML is kept as extracted and trimmed.
            val newFields = formatDayFrontmatterMap(date, habits, logs, options)
            mergeFrontmatter(yamlStr, newFields)
        } else {
            yamlStr
        }

        // 2. Checklist section synchronization
        var newBodyStr = bodyStr ?: ""
        if (options.syncChecklist) {
            val checklistSection = formatDayChecklist(date, habits, logs, options, lang)
            newBodyStr = mergeChecklistIntoBody(newBodyStr, checklistSection, date)
        } else {
            // With the checklist disabled, a callout written by an earlier sync is removed rather
            // than left stale.
            newBodyStr = removeChecklistSection(newBodyStr)
        }

        // Reassemble frontmatter and body
        val sb = StringBuilder()
        // The delimiters are written only when there is YAML to keep, and a blank line separates
        // them from a non-blank body. The result ends with exactly one newline.
        if (!mergedYaml.isNullOrBlank()) {
            sb.append("---\n")
            sb.append(mergedYaml!!.trimEnd())
            sb.append("\n---\n")
            if (newBodyStr.isNotBlank()) {
                sb.append("\n")
            }
        }
        sb.append(newBodyStr.trim()).append("\n")
        return sb.toString()
    }

    /**
     * Maps sentinel log values to a number for display and YAML. A missing log or a value of -1 or
     * -3 gives 0, and -2 gives the target for a normal habit but 0 for a negative one, so a target
     * of 8 yields 8. Any other value passes through unchanged.
     */
    private fun effectiveValue(habit: Habit, log: HabitLog?): Float {
        val logVal = log?.value
        return when {
            logVal == null -> 0f
            logVal == -1f -> 0f
            logVal == -2f -> if (habit.isNegative) 0f else habit.targetValue
            logVal == -3f -> 0f
            else -> logVal
        }
    }

    /**
     * Frontmatter is recognized only when the content, after leading whitespace, starts with "---"
     * and a later "\n---" closes it; otherwise the yaml is null and the whole content is the body.
     * For "---\na: 1\n---\nbody", the yaml is "a: 1" and the body is "body".
     */
    private fun extractFrontmatterAndBody(content: String): Pair<String?, String> {
        val trimmedContent = content.trimStart()
        if (!trimmedContent.startsWith("---")) {
            return Pair(null, content)
        }
        val endIdx = trimmedContent.indexOf("\n---", 3)
        if (endIdx == -1) {
            return Pair(null, content)
        }
        val yaml = trimmedContent.substring(3, endIdx).trim()
        val body = trimmedContent.substring(endIdx + 4).trimStart('\n')
        return Pair(yaml, body)
    }

    /**
     * Drops every line whose key starts with "habits_" or "habit_", so the summary fields from
     * earlier syncs are replaced instead of duplicated. It then appends the new fields as "key:
     * value" using each value's toString, for example 66, true or 2.5.
     */
    private fun mergeFrontmatter(
        existingYaml: String?,
        newHabitFields: Map<String, Any>
    ): String {
        val lines = existingYaml?.lines()?.toMutableList() ?: mutableListOf()

        // Filter out old Frequent Habits fields
        val filteredLines = lines.filter { line ->
            val trimmed = line.trimStart()
            !trimmed.startsWith("habits_") && !trimmed.startsWith("habit_")
        }

        val sb = StringBuilder()
        filteredLines.forEach { sb.append(it).append("\n") }

        // A blank line separates the user's own keys from the generated block, unless the kept
        // lines already end with one.
        if (filteredLines.isNotEmpty() && filteredLines.last().isNotBlank()) {
            sb.append("\n")
        }

        newHabitFields.forEach { (key, value) ->
            sb.append("$key: $value").append("\n")
        }

        return sb.toString().trimEnd()
    }

    /**
     * Tries the placements in a fixed order, and the first that applies wins: replace an existing
     * Habits callout, replace a legacy marker block, fill a blank body with a template, insert
     * before a Morning Journal callout, insert after a Health callout, insert after a top "# "
     * title, or otherwise prepend.
     */
    private fun mergeChecklistIntoBody(
        body: String,
        newSection: String,
        date: LocalDate
    ): String {
        val lines = body.lines().toMutableList()
        val calloutRegex = Regex("(?i)^\\s*>\\s*\\[!(?:check|habits)\\]\\s*\\*?\\*?Habits\\*?\\*?.*")
        var startIdx = lines.indexOfFirst { calloutRegex.matches(it) }

        if (startIdx != -1) {
            // Find where this callout block ends (subsequent lines starting with ">" or indented "> ")
            var endIdx = startIdx + 1
            // The block runs until the first line that does not start with ">" after indentation,
            // so a blank line ends it.
            while (endIdx < lines.size && lines[endIdx].trimStart().startsWith(">")) {
                endIdx++
            }

            val prefix = lines.subList(0, startIdx).joinToString("\n").trimEnd()
            val suffix = lines.subList(endIdx, lines.size).joinToString("\n").trimStart()

            val sb = StringBuilder()
            if (prefix.isNotEmpty()) {
                sb.append(prefix).append("\n\n")
            }
            sb.append(newSection.trim()).append("\n")
            if (suffix.isNotEmpty()) {
                sb.append("\n").append(suffix)
            }
            return sb.toString()
        }

        // Legacy marker support: migrate old markers to Obsidian Callout format if present
        val startMarker = "<!-- frequent-habits-start -->"
        val endMarker = "<!-- frequent-habits-end -->"
        val startMarkerIdx = body.indexOf(startMarker)
        var endMarkerIdx = body.indexOf(endMarker)

        // Both markers must exist with the end after the start; otherwise the legacy branch is
        // skipped.
        if (startMarkerIdx != -1 && endMarkerIdx != -1 && endMarkerIdx > startMarkerIdx) {
            val headerPrefix = body.substring(0, startMarkerIdx)
            val headerIdx = headerPrefix.lastIndexOf("## ")
            // A "## " heading that starts within the last 80 characters before the start marker is
            // replaced together with the block, so an old section header directly above the
            // markers is not left behind.
            val blockStart = if (headerIdx != -1 && headerIdx >= headerPrefix.length - 80) headerIdx else startMarkerIdx

            val blockEnd = endMarkerIdx + endMarker.length
            val prefix = body.substring(0, blockStart).trimEnd()
            val suffix = body.substring(blockEnd).trimStart()

            val sb = StringBuilder()
            if (prefix.isNotEmpty()) {
                sb.append(prefix).append("\n\n")
            }
            sb.append(newSection.trim()).append("\n")
            if (suffix.isNotEmpty()) {
                sb.append("\n").append(suffix)
            }
            return sb.toString()
        }

        // Empty body: checklist followed by fresh Morning Journal and Brain Dump callouts
        if (body.isBlank()) {
            // A blank body receives the checklist followed by empty Morning Journal and Brain Dump
            // callouts. The trailing whitespace is trimmed here, and the caller adds the final
            // newline.
            val sb = StringBuilder()
            sb.append(newSection.trim())
                .append("\n\n")
                .append("> [!morning-journal] **Morning Journal**\n\n\n\n> [!tip] **Brain Dump**\n")
            return sb.toString().trimEnd()
        }

        // Insert the checklist before the Morning Journal callout
        val journalRegex = Regex("(?i)^\\s*>\\s*\\[!(?:morning-journal|reminder|journal)\\]\\s*\\*?\\*?Morning Journal\\*?\\*?.*")
        // The checklist goes directly above the journal callout, and the text from the journal
        // onward is kept exactly as it was.
        val journalIdx = lines.indexOfFirst { journalRegex.matches(it) }
        if (journalIdx != -1) {
            val prefix = lines.subList(0, journalIdx).joinToString("\n").trimEnd()
            val suffix = lines.subList(journalIdx, lines.size).joinToString("\n")
            val sb = java.lang.StringBuilder()
            if (prefix.isNotEmpty()) {
                sb.append(prefix).append("\n\n")
            }
            sb.append(newSection.trim()).append("\n\n")
            sb.append(suffix)
            return sb.toString()
        }

        // Insert the checklist after the Health callout block
        val healthRegex = Regex("(?i)^\\s*>\\s*\\[!(?:info|health)\\]\\s*\\*?\\*?Health\\*?\\*?.*")
        // The insertion point is the first line after the Health callout's block, found with the
        // same ">" scan used for the Habits callout.
        var healthIdx = lines.indexOfFirst { healthRegex.matches(it) }
        if (healthIdx != -1) {
            var insertIdx = healthIdx + 1
            while (insertIdx < lines.size && lines[insertIdx].trimStart().startsWith(">")) {
                insertIdx++
            }

            val prefix = lines.subList(0, insertIdx).joinToString("\n").trimEnd()
            val suffix = lines.subList(insertIdx, lines.size).joinToString("\n").trimStart()

            val sb = StringBuilder()
            sb.append(prefix).append("\n\n")
            sb.append(newSection.trim()).append("\n")
            if (suffix.isNotEmpty()) {
                sb.append("\n").append(suffix)
            }
            return sb.toString()
        }

        // Under a simple header title on the first line
        val firstHeaderIdx = lines.indexOfFirst { it.trimStart().startsWith("# ") }
        // This branch applies only when the very first line is a "# " title, and the checklist
        // then goes right below it. In every other case, the final fallback puts the checklist
        // above the whole body.
        if (firstHeaderIdx == 0) {
            val headerLine = lines[0]
            val remaining = lines.subList(1, lines.size).joinToString("\n").trimStart()
            return if (remaining.isNotEmpty()) {
                "$headerLine\n\n${newSection.trim()}\n\n$remaining"
            } else {
                "$headerLine\n\n${newSection.trim()}"
            }
        }

        // Otherwise, prepending before body
        return "${newSection.trim()}\n\n${body.trimStart()}"
    }

    /**
     * Uses the same regex and block scan as the merge, and joins the text before and after the
     * callout with one blank line. A body without the callout is returned unchanged.
     */
    private fun removeChecklistSection(body: String): String {
        val lines = body.lines().toMutableList()
        val calloutRegex = Regex("(?i)^\\s*>\\s*\\[!(?:check|habits)\\]\\s*\\*?\\*?Habits\\*?\\*?.*")
        val startIdx = lines.indexOfFirst { calloutRegex.matches(it) }

        if (startIdx != -1) {
            var endIdx = startIdx + 1
            while (endIdx < lines.size && lines[endIdx].trimStart().startsWith(">")) {
                endIdx++
            }

            val prefix = lines.subList(0, startIdx).joinToString("\n").trimEnd()
            val suffix = lines.subList(endIdx, lines.size).joinToString("\n").trimStart()

            return if (prefix.isNotEmpty() && suffix.isNotEmpty()) {
                "$prefix\n\n$suffix"
            } else {
                "$prefix$suffix"
            }
        }
        return body
    }
}
