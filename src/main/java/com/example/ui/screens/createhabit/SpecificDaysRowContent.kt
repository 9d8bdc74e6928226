/*
 * Renders one settings row with a localized title and caption on the left and a switch on the
 * right that shows whether the last-day-of-month option is selected. The row keeps no state of its
 * own. The checked value comes in as isLastDaySelected, and any flip of the switch is reported
 * through onToggleMonthDay with the marker day -1. The caller must update its selection so the row
 * recomposes with the new value.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.tr
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

class SpecificDaysRowContent(
    private val isLastDaySelected: Boolean,
    private val onToggleMonthDay: (Int) -> Unit,
    private val effectiveAccent: androidx.compose.ui.graphics.Color,
    private val borderColor: androidx.compose.ui.graphics.Color,
    private val language: String,
) {
    @Composable
    operator fun invoke() {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text column all the width left after the spacer and switch, so
            // long translations wrap instead of pushing the switch off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    tr(
                        language,
                        "Immer am letzten Tag des Monats",
                        "ყოველთვის თვის ბოლო დღეს",
                        "每月最后一天",
                        "Always on last day of month",
                        "Toujours le dernier jour du mois",
                    ),
                    color = TextPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    tr(
                        language,
                        "Führt das Habit am Monatsletzten aus (28./29. Feb, 30. Apr, 31. Mai etc.)",
                        "აპლიკაცია გააქტიურებს თვის ბოლო დღეს",
                        "在每个月的最后一天执行（如28/29日、30日、31日等）",
                        "Executes on the last day of any month (Feb 28/29, Apr 30, May 31, etc.)",
                        "S'active le dernier jour de chaque mois (28/29 fév, 30 avr, 31 mai, etc.)",
                    ),
                    color = TextSecondary,
                    fontSize = 11.sp,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.width(12.dp))
            // The new checked value is ignored, and every change calls onToggleMonthDay(-1), so
            // the caller must treat -1 as the last-day marker and toggle it. remember keyed on the
            // callback keeps the same lambda across recompositions until a different callback is
            // passed.
            val toggleKey = remember(onToggleMonthDay) { 
                { _: Boolean -> onToggleMonthDay(-1) } 
            }
            // When checked, the switch uses the accent colour for the track and a white thumb.
            // When unchecked, it uses the borderColor track and a thumb in the secondary text
            // colour.
            Switch(
                checked = isLastDaySelected,
                onCheckedChange = toggleKey,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = effectiveAccent,
                    uncheckedThumbColor = TextSecondary,
                    uncheckedTrackColor = borderColor,
                ),
            )
        }
    }
}
