/*
 * Renders a settings card row that shows the active habit day and how the configured day-start
 * hour moves early-morning entries to the day before. The caller passes in an already formatted
 * date, the start hour, a language code and a tint color. The class keeps no state and reads these
 * values on each composition. The icon and a bold one-line title use the tint. A smaller secondary
 * note below the title shows either the carryover window or the midnight default.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.ui.theme.textSecondary
import java.util.Locale

internal class DayStartSettingsCardContent(
    private val formattedPreviewDate: String,
    private val previewHour: Int,
    private val language: String,
    private val accentTint: Color,
) {
    @Composable
    operator fun invoke() {
        // Last minute that still belongs to the previous habit day
        val endHour = String.format(Locale.US, "%02d:59", (previewHour - 1).coerceAtLeast(0))
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.Schedule, contentDescription = null, modifier = Modifier.size(16.dp), tint = accentTint)
            // weight(1f) gives the text column the width left after the fixed 16 dp icon and
            // spacing, so a long title is cut off instead of pushing the row wider.
            Column(modifier = Modifier.weight(1f)) {
                // The title is limited to one line and ends in an ellipsis when the date is too
                // long; the five variants are passed in German, Georgian, Chinese, English, French
                // order.
                Text(
                    text = tr(language,
                        "Aktiver Habit-Tag: $formattedPreviewDate",
                        "აქტიური დღე: $formattedPreviewDate",
                        "当前习惯日：$formattedPreviewDate",
                        "Active habit day: $formattedPreviewDate",
                        "Jour actif : $formattedPreviewDate"
                    ),
                    style = MaterialTheme.typography.labelMedium,
                    color = accentTint,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A start hour above zero means the hours before it still belong to the previous
                // day: with previewHour 5, endHour is "04:59" and the note reads 00:00–04:59. At 0
                // the midnight default is shown, so the coerced "00:59" is never displayed.
                val carryoverNote = if (previewHour > 0) {
                    tr(language,
                        "00:00–$endHour Uhr zählen noch zum Vortag.",
                        "00:00–$endHour ჩანაწერები კვლავ წინა დღეს ჩაითვლება.",
                        "00:00–$endHour 之间的打卡仍计入前一天。",
                        "00:00–$endHour still counts toward the previous day.",
                        "00:00–$endHour compte encore pour la veille."
                    )
                } else {
                    tr(language,
                        "Standard: Jeder neue Tag startet um Mitternacht.",
                        "სტანდარტი: ყოველი ახალი დღე იწყება შუაღამეს.",
                        "默认设置：每天在零点准时切换到新的一天。",
                        "Default: Each new habit day starts at midnight.",
                        "Par défaut : chaque nouvelle journée commence à minuit."
                    )
                }
                // The secondary color and the fixed 12 sp size with 16 sp line height keep the
                // note visually under the title.
                Text(
                    text = carryoverNote,
                    style = MaterialTheme.typography.bodySmall,
                    color = textSecondary,
                    fontSize = 12.sp,
                    lineHeight = 16.sp
                )
            }
        }
    }
}
