/*
 * Renders one bordered card for setting how many days per period a habit should hit, choosing a
 * week, month or year layout from periodType. The card holds no target values of its own: each
 * control reports a new count through its callback, and the caller must pass the updated count
 * back in for the display to move. Only the year layout keeps local state, a text buffer so that a
 * partly typed or out-of-range number can sit in the field without being reported. isNegative and
 * periodicMode only change the label wording, and LocalEInkMode swaps the colors for fixed ones.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.ProgressTrack
import com.example.ui.theme.TextPrimary

/**
 * Each target is clamped to its own range before it is reported: 1 to 7 for a week, 1 to 30 for a
 * month and 1 to 365 for a year. Only the callback that matches periodType can fire. A periodType
 * other than "WEEK", "MONTH" or "YEAR" draws an empty padded card.
 */
@Composable
fun HabitPeriodicTargetCard(
    language: String,
    periodType: String,
    targetDaysPerWeek: Int,
    onTargetDaysPerWeekChange: (Int) -> Unit,
    targetDaysPerMonth: Int,
    onTargetDaysPerMonthChange: (Int) -> Unit,
    targetDaysPerYear: Int,
    onTargetDaysPerYearChange: (Int) -> Unit,
    periodicMode: String,
    isNegative: Boolean = false,
    activeColor: Color
) {
    // In e-ink mode every accent color below is replaced by a fixed color, so the caller's
    // activeColor has no effect there.
    val isEInk = LocalEInkMode.current
    val effectiveActiveColor = if (isEInk) Color(0xFF111115) else activeColor
    // Outside e-ink mode the card fill is a translucent ProgressTrack, and the sliders' unfilled
    // track uses the same color at full strength.
    val cardBg = if (isEInk) AppCard else ProgressTrack.copy(alpha = 0.55f)
    val borderColor = if (isEInk) Color(0xFF111115) else AppBorder
    val trackInactiveColor = if (isEInk) Color(0xFFD4D4D8) else ProgressTrack
    
    val cardShape = RoundedCornerShape(14.dp)
    // The e-ink border is 1.2 dp instead of 1 dp, and the same borderColor also outlines the
    // unfocused year text field.
    val cardBorder = BorderStroke(if (isEInk) 1.2.dp else 1.dp, borderColor)

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = cardShape,
        color = cardBg,
        border = cardBorder
    ) {
        // spacedBy(8.dp) puts a fixed gap between the label row and the slider in every branch.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each branch draws a label row and a slider in that order. WEEK and MONTH show a
            // read-only value chip in the row, and YEAR puts an editable number field there
            // instead.
            when (periodType) {
                "MONTH" -> {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The wording depends on two flags: isNegative picks "clean" over "active"
                        // days, and periodicMode picks a calendar month over a rolling 30 days.
                        val labelText = if (isNegative) {
                            // Only the exact string "CALENDAR" selects calendar-month wording. Any
                            // other periodicMode falls through to the 30-day text.
                            if (periodicMode == "CALENDAR") {
                                tr(
                                    language,
                                    "Abstinente Tage / Monat",
                                    "სუფთა დღეები თვეში",
                                    "每月保持天数",
                                    "Clean days per month",
                                    "Jours réussis / mois"
                                )
                            } else {
                                tr(
                                    language,
                                    "Abstinente Tage / 30 Tage",
                                    "სუფთა დღეები 30 დღეში",
                                    "30天保持天数",
                                    "Clean days per 30 days",
                                    "Jours réussis / 30 jours"
                                )
                            }
                        } else {
                            if (periodicMode == "CALENDAR") {
                                tr(
                                    language,
                                    "Aktive Tage / Monat",
                                    "აქტიური დღეები თვეში",
                                    "每月活跃天数",
                                    "Active days per month",
                                    "Jours actifs / mois"
                                )
                            } else {
                                tr(
                                    language,
                                    "Aktive Tage / 30 Tage",
                                    "აქტიური დღეები 30 დღეში",
                                    "30天活跃天数",
                                    "Active days per 30 days",
                                    "Jours actifs / 30 jours"
                                )
                            }
                        }
                        // weight(1f) lets the label take whatever width the chip leaves, which
                        // pushes the chip to the row's end.
                        Text(
                            text = labelText,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = TextPrimary,
                            modifier = Modifier.weight(1f)
                        )
                        // The chip tint is 0.14 alpha with a 0.35-alpha outline in normal mode. In
                        // e-ink mode it is 0.1 alpha with a fully opaque outline.
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = effectiveActiveColor.copy(alpha = if (isEInk) 0.1f else 0.14f),
                            border = BorderStroke(1.dp, effectiveActiveColor.copy(alpha = if (isEInk) 1f else 0.35f))
                        ) {
                            // The denominator is fixed at 30 whichever periodicMode is set, and
                            // the number is the raw targetDaysPerMonth as passed in.
                            Text(
                                text = "${targetDaysPerMonth} / 30",
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                style = MaterialTheme.typography.titleSmall,
                                fontWeight = FontWeight.Bold,
                                color = effectiveActiveColor
                            )
                        }
                    }
                    // Across 1 to 30, steps = 28 adds 28 stops between the two ends, giving 30
                    // positions, one for each whole day. toInt truncates, so a float such as 12.0
                    // reports 12, and coerceIn keeps the result within 1 to 30.
                    Slider(
                        value = targetDaysPerMonth.toFloat(),
                        onValueChange = { onTargetDaysPerMonthChange(it.toInt().coerceIn(1, 30)) },
                        valueRange = 1f..30f,
                        steps = 28,
                        colors = SliderDefaults.colors(
                            thumbColor = effectiveActiveColor,
                            activeTrackColor = effectiveActiveColor,
                            inactiveTrackColor = trackInactiveColor
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("periodic_month_slider")
                    )
                }
                "YEAR" -> {
                    // The buffer is keyed on targetDaysPerYear. Whenever the caller passes a
                    // different value, the buffer resets to that number's text. While the value
                    // stays the same, whatever the user typed is kept.
                    val yearInputStr = remember(targetDaysPerYear) { mutableStateOf(targetDaysPerYear.toString()) }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val labelText = if (isNegative) {
                            tr(
                                language,
                                "Abstinente Tage / Jahr",
                                "სუფთა დღეები წელიწადში",
                                "每年保持天数",
                                "Clean days per year",
                                "Jours réussis / an"
                            )
                        } else {
                            tr(
                                language,
                                "Aktive Tage / Jahr",
                                "აქტიური დღეები წელიწადში",
                                "每年活跃天数",
                                "Active days per year",
                                "Jours actifs / an"
                            )
                        }
                        Text(
                            text = labelText,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = TextPrimary,
                            modifier = Modifier.weight(1f)
                        )
                        // The field always shows exactly what was typed, but it reports only text
                        // that parses to a whole number from 1 to 365. For example, "" and "400"
                        // stay on screen and report nothing, while "120" reports 120.
                        OutlinedTextField(
                            value = yearInputStr.value,
                            onValueChange = { newVal ->
                                yearInputStr.value = newVal
                                val parsed = newVal.toIntOrNull()
                                if (parsed != null && parsed in 1..365) {
                                    // Once the caller applies this value, the changed key rebuilds
                                    // the buffer from the number. If the value did not change, the
                                    // typed text is left untouched, for example "07" when the
                                    // target was already 7.
                                    onTargetDaysPerYearChange(parsed)
                                }
                            },
                            modifier = Modifier
                                .width(84.dp)
                                .height(48.dp)
                                .testTag("periodic_year_input"),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true,
                            shape = RoundedCornerShape(10.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = TextPrimary,
                                unfocusedTextColor = TextPrimary,
                                focusedContainerColor = AppCard,
                                unfocusedContainerColor = AppCard,
                                focusedBorderColor = effectiveActiveColor,
                                unfocusedBorderColor = borderColor
                            )
                        )
                    }
                    // With steps = 0 the slider is continuous, and toInt truncates a drag position
                    // such as 42.8 down to 42. The coerceIn on the value clamps only what the
                    // thumb shows and reports nothing. Writing the buffer directly keeps the text
                    // field in step with the drag even before the caller's value returns.
                    Slider(
                        value = targetDaysPerYear.toFloat().coerceIn(1f, 365f),
                        onValueChange = { 
                            val newVal = it.toInt().coerceIn(1, 365)
                            yearInputStr.value = newVal.toString()
                            onTargetDaysPerYearChange(newVal) 
                        },
                        valueRange = 1f..365f,
                        steps = 0,
                        colors = SliderDefaults.colors(
                            thumbColor = effectiveActiveColor,
                            activeTrackColor = effectiveActiveColor,
                            inactiveTrackColor = trackInactiveColor
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("periodic_year_slider")
                    )
                }
                "WEEK" -> {
                    // The week layout matches the month layout, with a denominator of 7 and a
                    // slider with tick colors of its own.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val labelText = if (isNegative) {
                            tr(
                                language,
                                "Abstinente Tage / Woche",
                                "სუფთა დღეები კვირაში",
                                "每周保持天数",
                                "Clean days per week",
                                "Jours réussis / semaine"
                            )
                        } else {
                            tr(
                                language,
                                "Aktive Tage / Woche",
                                "აქტიური დღეები კვირაში",
                                "每周活跃天数",
                                "Active days per week",
                                "Jours actifs / semaine"
                            )
                        }
                        Text(
                            text = labelText,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = TextPrimary,
                            modifier = Modifier.weight(1f)
                        )
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = effectiveActiveColor.copy(alpha = if (isEInk) 0.1f else 0.14f),
                            border = BorderStroke(1.dp, effectiveActiveColor.copy(alpha = if (isEInk) 1f else 0.35f))
                        ) {
                            // The chip shows the raw targetDaysPerWeek as passed in, against a
                            // fixed denominator of 7.
                            Text(
                                text = "${targetDaysPerWeek} / 7",
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                style = MaterialTheme.typography.titleSmall,
                                fontWeight = FontWeight.Bold,
                                color = effectiveActiveColor
                            )
                        }
                    }
                    // Across 1 to 7, steps = 5 gives 7 positions, one for each weekday count. This
                    // is the only slider that sets tick colors: white at 0.65 alpha on the filled
                    // part and the accent at 0.35 alpha on the rest.
                    Slider(
                        value = targetDaysPerWeek.toFloat(),
                        onValueChange = { onTargetDaysPerWeekChange(it.toInt().coerceIn(1, 7)) },
                        valueRange = 1f..7f,
                        steps = 5,
                        colors = SliderDefaults.colors(
                            thumbColor = effectiveActiveColor,
                            activeTrackColor = effectiveActiveColor,
                            activeTickColor = Color.White.copy(alpha = 0.65f),
                            inactiveTrackColor = trackInactiveColor,
                            inactiveTickColor = effectiveActiveColor.copy(alpha = 0.35f)
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("periodic_week_slider")
                    )
                }
            }
        }
    }
}
