/*
 * Holds fixed note text, namely a table query and a chart script that read frontmatter fields such
 * as habits_rate from pages in the "Daily Notes" folder. It also holds a function that turns a
 * habit name into a frontmatter key. The key function does not use the templates.
 */
package com.example.data.obsidian

import java.text.Normalizer
import java.util.Locale

object ObsidianTemplates {

    /**
     * Lists the last 14 daily notes, newest first, under German column headings. The column names
     * must match the frontmatter keys written into those notes.
     */
    const val DATAVIEW_TABLE_TEMPLATE = "```dataview\n" +
        "TABLE\n" +
        "  habits_rate AS \"Quote (%)\",\n" +
        "  habits_completed AS \"Erledigt\",\n" +
        "  habits_total_strength AS \"Score\",\n" +
        "  sleep_hours AS \"Schlaf (h)\",\n" +
        "  steps AS \"Schritte\"\n" +
        "FROM \"Daily Notes\"\n" +
        "SORT file.day DESC\n" +
        "LIMIT 14\n" +
        "```"

    /**
     * Takes the 14 most recent pages that have habits_rate by sorting them ascending and slicing
     * the tail, so the chart reads left to right in time. A missing score plots as 0, and the y
     * axis is fixed from 0 to 100.
     */
    const val DATAVIEW_CHARTS_TEMPLATE = "```dataviewjs\n" +
        "// Diagramm: Gewohnheitsquote & Score über die letzten 14 Tage\n" +
        "// (Benötigt die Obsidian-Plugins 'Dataview' und 'Obsidian Charts')\n" +
        "const pages = dv.pages('\"Daily Notes\"')\n" +
        "  .where(p => p.habits_rate !== undefined)\n" +
        "  .sort(p => p.file.day, 'asc')\n" +
        "  .slice(-14);\n" +
        "\n" +
        "const labels = pages.map(p => p.file.name).array();\n" +
        "const rates = pages.map(p => p.habits_rate).array();\n" +
        "const scores = pages.map(p => p.habits_total_strength || 0).array();\n" +
        "\n" +
        "const chartData = {\n" +
        "  type: 'line',\n" +
        "  data: {\n" +
        "    labels: labels,\n" +
        "    datasets: [\n" +
        "      {\n" +
        "        label: 'Tagesquote (%)',\n" +
        "        data: rates,\n" +
        "        borderColor: '#10B981',\n" +
        "        backgroundColor: 'rgba(16, 185, 129, 0.2)',\n" +
        "        tension: 0.3,\n" +
        "        fill: false\n" +
        "      },\n" +
        "      {\n" +
        "        label: 'Total Score',\n" +
        "        data: scores,\n" +
        "        borderColor: '#8B5CF6',\n" +
        "        backgroundColor: 'rgba(139, 92, 246, 0.2)',\n" +
        "        tension: 0.3,\n" +
        "        fill: false\n" +
        "      }\n" +
        "    ]\n" +
        "  },\n" +
        "  options: {\n" +
        "    scales: {\n" +
        "      y: { min: 0, max: 100 }\n" +
        "    }\n" +
        "  }\n" +
        "};\n" +
        "window.renderChart(chartData, this.container);\n" +
        "```"

    fun sanitizeYamlKey(name: String): String {
        // German umlauts and ß are spelled out first, because stripping marks alone would turn ä
        // into a rather than ae.
        val dbName = name.lowercase(Locale.GERMAN)
            .replace("ä", "ae")
            .replace("ö", "oe")
            .replace("ü", "ue")
            .replace("ß", "ss")
        // NFD splits the remaining accented letters into a base letter plus a combining mark.
        // Removing \p{M} keeps the base, so é becomes e.
        val normalized = Normalizer.normalize(
            dbName,
            Normalizer.Form.NFD
        ).replace(Regex("\\p{M}"), "")
        // Every other character becomes an underscore, then runs of underscores collapse and the
        // edges are trimmed. For example, "Früh Sport!" becomes "frueh_sport".
        val safeKey = normalized.replace(Regex("[^a-z0-9_]"), "_")
            .replace(Regex("_+"), "_")
            .trim('_')

        // A name with no usable characters falls back to "habit", which the next line turns into
        // "habit_habit". Keys already starting with habit_ are returned unchanged.
        val key = if (safeKey.isBlank()) "habit" else safeKey
        return if (key.startsWith("habit_")) key else "habit_$key"
    }
}
