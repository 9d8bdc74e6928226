/*
 * Renders the basics section of a habit form: a row with the target and unit fields, a wrapping
 * row of suggested unit chips, and a bordered box holding the per-tap and per-long-press increment
 * fields with an info button. It keeps no state of its own, since every value comes in as a string
 * and every edit goes back out through its matching callback. The caller therefore owns the form
 * state and must pass the new value back for a field to change. isNegative swaps the target label
 * and the chip list, and isEInk swaps tinted fills for flat ones. The chips and the unit field
 * share the unit value and onUnitChange, so picking a chip rewrites the field's text.
 */
package com.example.ui.screens.createhabit

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppTextField
import com.example.ui.theme.appCard
import com.example.ui.theme.progressTrack

/**
 * Declared as an extension on AnimatedVisibilityScope, so it can only be called where such a scope
 * is the receiver, and being private it is visible only within this file.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AnimatedVisibilityScope.HabitBasicsConfigCardContent(
    isNegative: Boolean,
    language: String,
    isEInk: Boolean,
    borderColor: Color,
    targetValueStr: String,
    onTargetValueChange: (String) -> Unit,
    effectiveAccent: Color,
    unit: String,
    onUnitChange: (String) -> Unit,
    activeColor: Color,
    onShowInfoDialog: (title: String, body: String) -> Unit,
    clickIncrementStr: String,
    onClickIncrementChange: (String) -> Unit,
    longPressIncrementStr: String,
    onLongPressIncrementChange: (String) -> Unit
) {
    // Children stack top to bottom with 10dp gaps: target and unit fields, then unit chips, then
    // the increments box.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A negative habit uses the value as a daily cap, not a goal, so only the label
            // changes while the same field and callback are used.
            val targetLabel = if (isNegative) {
                tr(language, "Tageslimit (max)", "ლიმიტი", "每日上限", "Daily limit", "Limite / jour")
            } else {
                tr(language, "Zielwert", "მიზანი", "目标值", "Target", "Objectif")
            }
            // The value stays a raw string, and the decimal keyboard only picks the keyboard
            // without filtering input, so empty or non-numeric text reaches onTargetValueChange
            // and parsing is left to the caller; the placeholder 20 is a visual hint, not a
            // default.
            AppTextField(
                value = targetValueStr,
                onValueChange = { onTargetValueChange(it) },
                modifier = Modifier.weight(1f),
                label = targetLabel,
                placeholder = "20",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                accentColor = effectiveAccent,
                testTag = "input_quick_target_value"
            )
            // With weights 1 and 1.3, the unit field takes 1.3/2.3, about 57%, of the width left
            // after the 10dp gap, and the target field about 43%.
            AppTextField(
                value = unit,
                onValueChange = onUnitChange,
                modifier = Modifier.weight(1.3f),
                label = tr(language, "Einheit", "ერთეული", "单位", "Unit", "Unité"),
                placeholder = tr(language, "z. B. Min.", "წუთი", "分钟", "e.g. min", "ex. min"),
                accentColor = effectiveAccent,
                testTag = "input_quick_unit"
            )
        }

        // The negative list has four suggestions and the positive list five; Minutes and Times
        // appear in both.
        val suggestedUnits = if (isNegative) {
            listOf(
                tr(language, "Tassen", "ჭიქა", "杯", "Cups", "Tasses"),
                tr(language, "Minuten", "წუთი", "分钟", "Minutes", "Minutes"),
                tr(language, "Stunden", "საათი", "小时", "Hours", "Heures"),
                tr(language, "Mal", "ჯერ", "次", "Times", "Fois")
            )
        } else {
            listOf(
                tr(language, "Minuten", "წუთი", "分钟", "Minutes", "Minutes"),
                tr(language, "km", "კმ", "公里", "km", "km"),
                tr(language, "Liter", "ლიტრი", "升", "Liters", "Litres"),
                tr(language, "Seiten", "გვერდი", "页", "Pages", "Pages"),
                tr(language, "Mal", "ჯერ", "次", "Times", "Fois")
            )
        }

        // Chips wrap onto further lines when they do not fit, with 8dp between chips in both
        // directions.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A chip counts as selected when the unit text, trimmed and compared ignoring case,
            // equals the chip text. For example, " minutes " matches a chip showing Minutes.
            // Because chips show text for the current language, a unit typed in a different
            // language marks no chip.
            suggestedUnits.forEach { chipUnit ->
                val isSelectedUnit = unit.trim().equals(chipUnit, ignoreCase = true)
                // A tap sends the exact chip text to onUnitChange, replacing whatever was typed in
                // the unit field.
                Surface(
                    onClick = { onUnitChange(chipUnit) },
                    shape = RoundedCornerShape(20.dp),
                    color = if (isSelectedUnit) {
                        activeColor
                    } else {
                        // An unselected chip fill is transparent on e-ink and otherwise the accent
                        // at 8% alpha; the border stays borderColor until the chip is selected.
                        if (isEInk) Color.Transparent else effectiveAccent.copy(alpha = 0.08f)
                    },
                    border = BorderStroke(1.dp, if (isSelectedUnit) effectiveAccent else borderColor)
                ) {
                    Text(
                        text = chipUnit,
                        color = if (isSelectedUnit) {
                            // A selected chip uses onPrimary text on the activeColor fill, while
                            // unselected chips draw their text in the accent color.
                            MaterialTheme.colorScheme.onPrimary
                        } else {
                            effectiveAccent
                        },
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp)
                    )
                }
            }
        }

        // The increments box is filled with appCard on e-ink and otherwise with progressTrack at
        // 45% alpha.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = if (isEInk) appCard else progressTrack.copy(alpha = 0.45f),
            border = BorderStroke(1.dp, borderColor)
        ) {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The same title is used both as the heading and as the info dialog's title, so
                // the two always match.
                val incrementTitle = tr(language, "Schritte", "ნაბიჯები", "步长", "Steps", "Pas")
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = incrementTitle,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )
                    // The dialog itself is not shown here; the button only hands the title and the
                    // explanation text to onShowInfoDialog.
                    IconButton(
                        onClick = {
                            onShowInfoDialog(
                                incrementTitle,
                                tr(
                                    language,
                                    "Tippen erhöht um den ersten Wert, langes Drücken um den zweiten.",
                                    "შეხება ამატებს პირველ მნიშვნელობას, ხანგრძლივი დაჭერა — მეორეს.",
                                    "点击增加第一个值，长按增加第二个值。",
                                    "Tap adds the first value, long press adds the second.",
                                    "Un appui ajoute la première valeur, un appui long la seconde."
                                )
                            )
                        }
                    ) {
                        Icon(
                            imageVector = Icons.Default.Info,
                            contentDescription = null,
                            tint = effectiveAccent
                        )
                    }
                }

                // Amounts added per tap and per long press
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The placeholders 1 and 5 are hints only, so an empty field passes an empty
                    // string to the callback and any default has to come from the caller.
                    AppTextField(
                        value = clickIncrementStr,
                        onValueChange = onClickIncrementChange,
                        modifier = Modifier.weight(1f),
                        label = tr(language, "Tippen +", "შეხება +", "点击 +", "Tap +", "Appui +"),
                        placeholder = "1",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        accentColor = effectiveAccent
                    )
                    AppTextField(
                        value = longPressIncrementStr,
                        onValueChange = onLongPressIncrementChange,
                        modifier = Modifier.weight(1f),
                        label = tr(language, "Lang drücken +", "ხანგრძლივი დაჭერა +", "长按 +", "Long press +", "Appui long +"),
                        placeholder = "5",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        accentColor = effectiveAccent
                    )
                }
            }
        }
    }
}
