package com.example.data

import android.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.example.ui.HabitIconMapping
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Shared helpers of the importers for other trackers' exports. */
object CsvImportUtilities {

    private val dateFormats = listOf("yyyy-M-d", "yyyy/M/d", "d.M.yyyy", "M/d/yyyy", "yyyyMMdd")
        .map { DateTimeFormatter.ofPattern(it, Locale.ROOT) }

    // The app's colour keys; an imported colour becomes the nearest of them.
    private val colorNames = listOf("purple", "blue", "green", "red", "orange", "yellow", "pink", "teal", "indigo", "cyan")

    /** A date in one of the usual export forms as yyyy-MM-dd (a time part is ignored), or null. */
    fun normalizeDate(raw: String): String? {
        val text = raw.trim().trim('"').substringBefore('T').substringBefore(' ')
        for (format in dateFormats) {
            try {
                return LocalDate.parse(text, format).toString()
            } catch (_: Exception) {
            }
        }
        return null
    }

    /** "first bis last (N Tage)", N being the number of days; "-" when there are none. */
    fun formatDateRange(dates: Set<String>): String {
        if (dates.isEmpty()) return "-"
        val sorted = dates.sorted()
        return "${sorted.first()} bis ${sorted.last()} (${sorted.size} Tage)"
    }

    /** A checkmark cell as a number: its value, or 1 for yes-like and -1 for no-like words, else 0. */
    fun parseLogValue(raw: String): Float {
        val text = raw.trim().lowercase(Locale.ROOT)
        return text.replace(',', '.').toFloatOrNull() ?: when {
            text.startsWith("yes") || text == "y" || text == "x" || text == "true" || text == "done" -> 1f
            text.startsWith("no") || text == "n" || text == "false" || text == "failed" -> -1f
            else -> 0f
        }
    }

    /** The app colour nearest to a "#RRGGBB" colour; the [fallbackIdx]-th one when it is no colour. */
    fun mapHexToColorName(hex: String, fallbackIdx: Int): String {
        val argb = try {
            Color.parseColor(if (hex.startsWith("#")) hex else "#$hex")
        } catch (_: Exception) {
            return colorNames[fallbackIdx.mod(colorNames.size)]
        }
        return colorNames.minBy { name ->
            val c = HabitIconMapping.getColor(name).toArgb()
            val dr = Color.red(c) - Color.red(argb)
            val dg = Color.green(c) - Color.green(argb)
            val db = Color.blue(c) - Color.blue(argb)
            dr * dr + dg * dg + db * db
        }
    }
}
