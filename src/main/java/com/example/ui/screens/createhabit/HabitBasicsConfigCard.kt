/*
 * Renders the card where a habit's measurement is set up. A two-option selector switches between a
 * yes/no type and a numeric type, and the numeric type reveals a limit checkbox, target and unit
 * inputs, and two increment inputs. The composable keeps no state of its own. Every value arrives
 * as a parameter and every edit leaves through the matching callback, so the caller owns the form
 * state and must pass changed values back before the UI reflects them. Below a divider, all
 * frequency and schedule values go unchanged to HabitBasicsFrequencySection. An e-ink flag read
 * from the composition swaps colors and replaces the free unit field with a two-option limit
 * selector.
 */
package com.example.ui.screens.createhabit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.components.AppCheckboxRow
import com.example.ui.components.AppSegmentedButton
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.TextMuted
import com.example.ui.theme.TextPrimary
import com.lanvavex.habits.R

/**
 * The type parameter is only ever compared with "NUMBER"; any other string is shown and handled as
 * the checkmark type. The limit mode is never stored directly. It is recomputed on each
 * composition from isNegative and the text of unit, so the unit string doubles as a mode marker.
 * The modifier is applied to the outer card, ahead of its full-width sizing and test tag.
 */
@Composable
fun HabitBasicsConfigCard(
    language: String,
    activeColor: Color,
    isNegative: Boolean,
    isEditMode: Boolean,
    hasTypeChanged: Boolean,
    type: String,
    onTypeChange: (String) -> Unit,
    targetValueStr: String,
    onTargetValueChange: (String) -> Unit,
    clickIncrementStr: String,
    onClickIncrementChange: (String) -> Unit,
    longPressIncrementStr: String,
    onLongPressIncrementChange: (String) -> Unit,
    unit: String,
    onUnitChange: (String) -> Unit,
    frequency: String,
    onFrequencyChange: (String) -> Unit,
    periodType: String,
    onPeriodTypeChange: (String) -> Unit,
    timesWeekly: Int,
    onTimesWeeklyChange: (Int) -> Unit,
    targetDaysPerMonth: Int,
    onTargetDaysPerMonthChange: (Int) -> Unit,
    targetDaysPerYear: Int,
    onTargetDaysPerYearChange: (Int) -> Unit,
    periodicMode: String?,
    onPeriodicModeChange: (String) -> Unit,
    isAggregateSum: Boolean,
    onIsAggregateSumChange: (Boolean) -> Unit,
    specificType: String,
    onSpecificTypeChange: (String) -> Unit,
    specificDaysSet: Set<Int>,
    onToggleWeekday: (Int) -> Unit,
    selectedMonthDays: Set<Int>,
    onToggleMonthDay: (Int) -> Unit,
    selectedYearDays: Set<String>,
    onAddYearDay: (String) -> Unit,
    onRemoveYearDay: (String) -> Unit,
    intervalDays: Int,
    onIntervalDaysChange: (Int) -> Unit,
    isFlexibleInterval: Boolean?,
    onIsFlexibleIntervalChange: (Boolean) -> Unit,
    startDateMillis: Long,
    onShowInfoDialog: (String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Every color choice below branches on this flag, so it is read once at the top and reused.
    val isEInk = LocalEInkMode.current
    // In e-ink mode a fixed color replaces the caller's activeColor for icons, field borders and
    // selectors; outside e-ink the two are identical.
    val accentColor = if (isEInk) Color(0xFF111115) else activeColor
    // Shared by the card outline, unfocused field borders and the limit box, so all three change
    // together in e-ink mode.
    val borderColor = if (isEInk) Color(0xFF111115) else AppBorder

    // The outline is 1.5dp in e-ink mode and 1dp otherwise, which makes the card edge heavier when
    // colors are reduced.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .testTag("habit_basics_config_card"),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = AppCard),
        border = BorderStroke(if (isEInk) 1.5.dp else 1.dp, borderColor)
    ) {
        // The outer column holds two blocks, the measurement settings and the frequency section,
        // with a divider between them and 16dp spacing throughout.
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Measurement block: a header row, the type selector, and the numeric details that
            // only appear for the number type.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // SpaceBetween pushes the title group to the left edge and the optional badge to
                // the right edge.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The icon is decorative; its null content description keeps it out of
                        // accessibility announcements, and the title text carries the meaning.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_target),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = accentColor
                        )
                        // The title text comes from tr, given the current language and five
                        // candidate strings.
                        Text(
                            text = tr(
                                language,
                                "Wie m\u00f6chtest du tracken?",
                                "\u10e0\u10dd\u10d2\u10dd\u10e0 \u10d2\u10e1\u10e3\u10e0\u10d7 \u10d0\u10e6\u10e0\u10d8\u10ea\u10ee\u10d5\u10d0?",
                                "\u5982\u4f55\u8bb0\u5f55\uff1f",
                                "How will you track it?",
                                "Comment suivre ?"
                            ),
                            style = MaterialTheme.typography.titleSmall,
                            color = TextPrimary,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // Type Change Badge if in edit mode
                    if (isEditMode && hasTypeChanged) {
                        // In e-ink mode the badge text uses TextPrimary; otherwise it uses a fixed
                        // warning color that also tints the badge background.
                        val warningContainerColor = if (isEInk) TextPrimary else Color(0xFFFF9800)
                        // In e-ink mode the badge gets a card-colored fill and a 1dp outline.
                        // Otherwise it has no outline and a fill of the warning color at 14%
                        // alpha, so it stands apart from the card by tint alone.
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = if (isEInk) AppCard else warningContainerColor.copy(alpha = 0.14f),
                            border = if (isEInk) BorderStroke(1.dp, Color(0xFF111115)) else null
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The label uses the warning color at full strength, so it reads
                                // clearly against its own 14% tinted background.
                                Text(
                                    text = tr(
                                        language,
                                        "Typ-\u00c4nderung (Reset)",
                                        "Type change (reset)",
                                        "Type change (reset)",
                                        "Type change (reset)",
                                        "Changement de type (r\u00e9initialisation)"
                                    ),
                                    style = MaterialTheme.typography.labelSmall,
                                    color = warningContainerColor,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }

                // The selected index is derived from type on every composition: "NUMBER" maps to 1
                // and every other value maps to 0. Tapping does not move the selection by itself;
                // it only changes once the caller passes back the new type.
                AppSegmentedButton(
                    options = listOf(
                        tr(
                            language,
                            "Abhaken (Ja/Nein)",
                            "\u10d3\u10d8\u10d0\u10ee / \u10d0\u10e0\u10d0",
                            "\u6253\u5361\uff08\u662f/\u5426\uff09",
                            "Checkmark (Yes/No)",
                            "Cocher (Oui/Non)"
                        ),
                        tr(
                            language,
                            "Menge / Z\u00e4hler",
                            "\u10e0\u10d0\u10dd\u10d3\u10d4\u10dc\u10dd\u10d1\u10d0",
                            "\u6570\u503c / \u8ba1\u6570",
                            "Amount / Counter",
                            "Quantit\u00e9 / Compteur"
                        )
                    ),
                    selectedIndex = if (type == "NUMBER") 1 else 0,
                    onOptionSelected = remember(onTypeChange, unit, onUnitChange, language, targetValueStr, onTargetValueChange) {
                        { index: Int ->
                            val newType = if (index == 1) "NUMBER" else "BINARY"
                            // The type callback fires before the unit and target defaults are
                            // applied, so the caller sees the new type first. The remember keys
                            // include unit and targetValueStr, so the lambda is rebuilt whenever
                            // they change and always tests their current values rather than the
                            // ones from an earlier composition.
                            onTypeChange(newType)
                            // Set a default unit and target for the new type
                            if (newType == "NUMBER") {
                                // When switching to the number type, a blank unit or one of the
                                // listed count or time markers is replaced with the time default
                                // that tr returns. A custom unit such as "km" matches none of the
                                // markers and is kept.
                                if (unit.isBlank() || unit == "Zeit" || unit == "Time" || unit == "times" || unit == "mal" || unit == "Mal") {
                                    onUnitChange(tr(language, "Zeit", "Time", "Time", "Time", "Temps"))
                                }
                                // A target is filled in only when none exists. For example, "5"
                                // survives the switch to the number type, while a blank target
                                // becomes "30".
                                if (targetValueStr.isBlank()) {
                                    onTargetValueChange("30")
                                }
                            } else {
                                // When switching back to the checkmark type, a time or count
                                // marker becomes "times"; a custom unit is left untouched.
                                if (unit == "Zeit" || unit == "Time" || unit == "Times" || unit == "times" || unit == "mal" || unit == "Mal") {
                                    onUnitChange("times")
                                }
                                // The target is forced to "1" on every switch to the checkmark
                                // type, whatever it held. For example, 30 becomes 1, and a later
                                // switch back to the number type keeps "1" because the target is
                                // no longer blank.
                                onTargetValueChange("1")
                            }
                        }
                    },
                    activeColor = accentColor,
                    testTag = "measurement_type"
                )

                // The numeric details are composed only while type is "NUMBER". Their values live
                // with the caller, so hiding and showing this block loses no input.
                AnimatedVisibility(visible = type == "NUMBER") {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Lower-limit / negative measure checkbox
                        val warningContainerColor = if (isEInk) Color(0xFF111115) else Color(0xFFFF9800)
                        // Both labels serve two roles: they are displayed text and also values
                        // written into unit. The checks below compare unit against them to
                        // recognize the limit mode.
                        val minLabel = tr(language, "Mindestens", "At least", "At least", "At least", "Au moins")
                        // Written into unit when a negative habit's limit is switched on, and used
                        // as a field label whenever the upper-bound wording applies.
                        val maxLabel = tr(language, "Maximal", "At most", "At most", "At most", "Au maximum")
                        // The box counts as checked if the habit is negative, if unit contains
                        // "unter" in any case, or if unit equals minLabel ignoring case. For
                        // example, "Unterhalb" and a minLabel typed in different case both count,
                        // while "minutes" does not. For a habit that is not negative, a unit equal
                        // to only maxLabel does not count unless that text contains "unter".
                        val isUntergrenze = isNegative || unit.lowercase().contains("unter") || unit.lowercase() == minLabel.lowercase()
                        // The box is tinted while the limit mode is on, so the mode stays visible
                        // even when the checkbox itself is small.
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = if (isUntergrenze) {
                                // In e-ink mode the fill is the same in both states, so only the
                                // outline color tells them apart.
                                if (isEInk) Color(0xFFFFFFFF) else warningContainerColor.copy(alpha = 0.14f)
                            } else {
                                // With the limit mode off and e-ink off, the surface is
                                // transparent and only its half-strength border outlines it.
                                if (isEInk) Color(0xFFFFFFFF) else Color.Transparent
                            },
                            border = BorderStroke(
                                1.dp,
                                if (isUntergrenze) {
                                    // The outline is 45% of the warning color when the limit is on
                                    // and half-strength borderColor when it is off.
                                    if (isEInk) Color(0xFF111115) else warningContainerColor.copy(alpha = 0.45f)
                                } else {
                                    // With the limit mode off, the outline falls back to
                                    // borderColor at half strength.
                                    borderColor.copy(alpha = 0.5f)
                                }
                            )
                        ) {
                            // The checked state is derived from isNegative and unit, not held
                            // here. Ticking or unticking only has a visible effect once the caller
                            // applies the unit or target change that these callbacks send.
                            AppCheckboxRow(
                                checked = isUntergrenze,
                                onCheckedChange = { checked ->
                                    if (checked) {
                                        // For a negative habit, switching the limit on sends
                                        // target "0" first and then maxLabel as the unit. A habit
                                        // that is not negative only receives minLabel, and only
                                        // when unit does not already mark the mode.
                                        if (isNegative) {
                                            onTargetValueChange("0")
                                            onUnitChange(maxLabel)
                                        } else if (!unit.lowercase().contains("unter") && unit.lowercase() != minLabel.lowercase()) {
                                            // Default to "Mindestens".
                                            onUnitChange(minLabel)
                                        }
                                    } else {
                                        // Switching off
                                        if (isNegative) {
                                            // A negative habit keeps the box checked, because
                                            // isNegative alone marks the limit mode.
                                            onUnitChange(minLabel)
                                        } else {
                                            // Replace the limit marker with the default unit so
                                            // the box no longer counts as checked.
                                            onUnitChange(tr(language, "Zeit", "Time", "Time", "Time", "Temps"))
                                        }
                                    }
                                },
                                label = tr(
                                    language,
                                    "Mengenlimit (Untergrenze / Negativ-Ma\u00df)",
                                    "Amount limit (lower bound / negative measure)",
                                    "Amount limit (lower bound / negative measure)",
                                    "Amount limit (lower bound / negative measure)",
                                    "Limite de quantit\u00e9 (minimum / mesure n\u00e9gative)"
                                ),
                                accentColor = warningContainerColor,
                                tag = "slow_habit_checkbox"
                            )
                        }

                        // The target field and the unit control share one row; their weights of
                        // 1.2 and 1 give the target slightly more width.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // The field shows the caller's targetValueStr, so a rejected keystroke
                            // simply leaves the displayed text unchanged.
                            OutlinedTextField(
                                value = targetValueStr,
                                onValueChange = { targetValueStr2 ->
                                    if (targetValueStr2.all { char -> char.isDigit() || char == '.' || char == ',' }) {
                                        // Only digits, '.' and ',' pass. For example, "12,5" is
                                        // forwarded and "12a" is dropped. An empty string also
                                        // passes because all() is true on empty input, so the
                                        // field can be cleared, and isError then flags it.
                                        onTargetValueChange(targetValueStr2)
                                    }
                                },
                                modifier = Modifier
                                    .weight(1.2f)
                                    .testTag("target_value_input"),
                                label = { 
                                    val valLabel = when {
                                        // The order matters: a negative habit always shows
                                        // maxLabel, even when unit equals minLabel.
                                        isNegative -> maxLabel
                                        // A unit containing "unter" also gets the upper-bound
                                        // label, even though the same test marks the box as
                                        // checked above.
                                        unit.lowercase().contains("unter") -> maxLabel
                                        // Only an exact case-insensitive match with minLabel shows
                                        // the lower-bound label; any other unit falls through to
                                        // the plain target label.
                                        unit.lowercase() == minLabel.lowercase() -> minLabel
                                        else -> tr(language, "Zielwert", "Target value", "Target value", "Target value", "Valeur cible")
                                    }
                                    val dispSuffix = if (isEInk) " *" else ""
                                    Text("$valLabel$dispSuffix") 
                                },
                                placeholder = { Text("z. B. 30") },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                shape = RoundedCornerShape(12.dp),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = accentColor,
                                    unfocusedBorderColor = borderColor,
                                    focusedTextColor = TextPrimary,
                                    unfocusedTextColor = TextPrimary,
                                    focusedLabelColor = accentColor,
                                    unfocusedLabelColor = TextMuted,
                                    cursorColor = accentColor
                                ),
                                leadingIcon = {
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_target),
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp),
                                        tint = accentColor
                                    )
                                },
                                isError = targetValueStr.isBlank()
                            )

                            // Outside e-ink mode the unit is free text passed straight to
                            // onUnitChange with no filtering, and a blank unit is marked as an
                            // error.
                            if (!isEInk) {
                                // Takes weight 1 against the target field's 1.2, so the unit field
                                // is the narrower of the two.
                                OutlinedTextField(
                                    value = unit,
                                    onValueChange = onUnitChange,
                                    modifier = Modifier
                                        .weight(1f)
                                        .testTag("unit_input"),
                                    label = { Text(tr(language, "Einheit", "Unit", "Unit", "Unit", "Unit\u00e9")) },
                                    placeholder = { Text(tr(language, "z. B. Minuten", "e.g. minutes", "e.g. minutes", "e.g. minutes", "p. ex. minutes")) },
                                    singleLine = true,
                                    shape = RoundedCornerShape(12.dp),
                                    colors = OutlinedTextFieldDefaults.colors(
                                        focusedBorderColor = accentColor,
                                        unfocusedBorderColor = borderColor,
                                        focusedTextColor = TextPrimary,
                                        unfocusedTextColor = TextPrimary,
                                        focusedLabelColor = accentColor,
                                        unfocusedLabelColor = TextMuted,
                                        cursorColor = accentColor
                                    ),
                                    isError = unit.isBlank()
                                )
                            } else {
                                // In e-ink mode the unit field is replaced by a choice between the
                                // two limit labels, and the chosen label becomes the unit text
                                // itself.
                                val options = listOf(
                                    minLabel,
                                    maxLabel
                                )
                                // The match is exact and case-sensitive, unlike the lowercase
                                // checks above. Any other unit, such as "minutes", shows index 0
                                // while the stored unit stays unchanged until the user taps.
                                val currentSelection = when (unit) {
                                    minLabel -> 0
                                    maxLabel -> 1
                                    else -> 0
                                }
                                
                                // The column gives the selector the same weight as the free unit
                                // field takes outside e-ink mode, so the row layout keeps its
                                // proportions.
                                Column(modifier = Modifier.weight(1f)) {
                                    // The selected index maps straight back into options, so
                                    // tapping writes either minLabel or maxLabel into unit.
                                    AppSegmentedButton(
                                        options = options,
                                        selectedIndex = currentSelection,
                                        onOptionSelected = { index ->
                                            onUnitChange(options[index])
                                        },
                                        activeColor = accentColor,
                                        testTag = "unit_limit_mode"
                                    )
                                }
                            }
                        }

                        // Parallel increment inputs
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Uses the same character filter as the target field, so an empty
                            // value is forwarded and decimal separators may be either '.' or ','.
                            OutlinedTextField(
                                value = clickIncrementStr,
                                onValueChange = { value ->
                                    if (value.all { char -> char.isDigit() || char == '.' || char == ',' }) {
                                        // Forwarded unparsed; turning the text into a number is
                                        // left to the caller.
                                        onClickIncrementChange(value)
                                    }
                                },
                                modifier = Modifier
                                    .weight(1f)
                                    .testTag("click_increment_input"),
                                label = { Text(tr(language, "Klick-Inkrement", "Click increment", "Click increment", "Click increment", "Incr\u00e9ment par clic")) },
                                placeholder = { Text("1.0") },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                shape = RoundedCornerShape(12.dp),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = accentColor,
                                    unfocusedBorderColor = borderColor,
                                    focusedTextColor = TextPrimary,
                                    unfocusedTextColor = TextPrimary,
                                    focusedLabelColor = accentColor,
                                    unfocusedLabelColor = TextMuted,
                                    cursorColor = accentColor
                                ),
                                leadingIcon = {
                                    Row(modifier = Modifier.clickable {
                                        // Only the leading icon is clickable. It hands the dialog
                                        // a fixed key plus the text tr returns, and the caller
                                        // decides how to show them.
                                        onShowInfoDialog(
                                            "click_increment_info_key",
                                            tr(
                                                language,
                                                "Hier bestimmst du, wie viele Einheiten dem Fortschritt bei einem normalen Klick hinzugef\u00fcgt werden (z.B. 0.5 f\u00fcr halbe Pills, 1.0 f\u00fcr ganze Pills).",
                                                "How many units a normal click adds to the progress (e.g. 0.5 for half a pill, 1.0 for a whole pill).",
                                                "How many units a normal click adds to the progress (e.g. 0.5 for half a pill, 1.0 for a whole pill).",
                                                "How many units a normal click adds to the progress (e.g. 0.5 for half a pill, 1.0 for a whole pill).",
                                                "Nombre d'unit\u00e9s ajout\u00e9es \u00e0 la progression par un clic normal (p. ex. 0.5 pour une demi-pilule, 1.0 pour une pilule enti\u00e8re)."
                                            )
                                        )
                                    }) {
                                        // Decorative icon; the click handler on the surrounding
                                        // row provides the action.
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_info),
                                            contentDescription = null,
                                            modifier = Modifier.size(16.dp),
                                            tint = accentColor
                                        )
                                    }
                                }
                            )

                            // Mirrors the click increment field with its own value, callback, test
                            // tag and info key.
                            OutlinedTextField(
                                value = longPressIncrementStr,
                                onValueChange = { value ->
                                    if (value.all { char -> char.isDigit() || char == '.' || char == ',' }) {
                                        // Forwarded unparsed like the click increment; only the
                                        // character filter applies here.
                                        onLongPressIncrementChange(value)
                                    }
                                },
                                modifier = Modifier
                                    .weight(1f)
                                    .testTag("longpress_increment_input"),
                                label = { Text(tr(language, "Lang-Klick-Inkrement", "Long-press increment", "Long-press increment", "Long-press increment", "Incr\u00e9ment par appui long")) },
                                placeholder = { Text("1.0") },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                shape = RoundedCornerShape(12.dp),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = accentColor,
                                    unfocusedBorderColor = borderColor,
                                    focusedTextColor = TextPrimary,
                                    unfocusedTextColor = TextPrimary,
                                    focusedLabelColor = accentColor,
                                    unfocusedLabelColor = TextMuted,
                                    cursorColor = accentColor
                                ),
                                leadingIcon = {
                                    Row(modifier = Modifier.clickable {
                                        // Uses a key distinct from the click increment's, so the
                                        // caller can tell the two info dialogs apart.
                                        onShowInfoDialog(
                                            "longpress_increment_info_key",
                                            tr(
                                                language,
                                                "Wert, der beim dauerhaften Halten der Taste ('langen Klick') zum Fortschritt addiert wird. Ideal f\u00fcr den schnellen Reset oder gro\u00dfe Spr\u00fcnge! (z.B. 5.0 f\u00fcr Becher Wasser).",
                                                "Value added to the progress when the button is held down (long press). Ideal for a quick reset or big jumps! (e.g. 5.0 for a cup of water).",
                                                "Value added to the progress when the button is held down (long press). Ideal for a quick reset or big jumps! (e.g. 5.0 for a cup of water).",
                                                "Value added to the progress when the button is held down (long press). Ideal for a quick reset or big jumps! (e.g. 5.0 for a cup of water).",
                                                "Valeur ajout\u00e9e \u00e0 la progression lorsque le bouton est maintenu (appui long). Id\u00e9al pour une r\u00e9initialisation rapide ou de grands sauts ! (p. ex. 5.0 pour un verre d'eau)."
                                            )
                                        )
                                    }) {
                                        // Same decorative info icon as the click increment; the
                                        // row around it handles the tap.
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_info),
                                            contentDescription = null,
                                            modifier = Modifier.size(16.dp),
                                            tint = accentColor
                                        )
                                    }
                                }
                            )
                        }
                    }
                }
            }

            // In e-ink mode the divider uses the fixed color at 35% alpha; otherwise AppBorder at
            // 60%.
            HorizontalDivider(
                thickness = 1.dp,
                color = if (isEInk) Color(0xFF111115).copy(alpha = 0.35f) else AppBorder.copy(alpha = 0.6f)
            )

            // The section receives both the caller's raw activeColor and the e-ink-adjusted
            // accent, along with isEInk, isNegative and type. Every schedule value and callback is
            // passed through unchanged, so this card does no frequency logic of its own.
            HabitBasicsFrequencySection(
                language = language,
                activeColor = activeColor,
                effectiveAccent = accentColor,
                borderColor = borderColor,
                isEInk = isEInk,
                isNegative = isNegative,
                type = type,
                frequency = frequency,
                onFrequencyChange = onFrequencyChange,
                periodType = periodType,
                onPeriodTypeChange = onPeriodTypeChange,
                timesWeekly = timesWeekly,
                onTimesWeeklyChange = onTimesWeeklyChange,
                targetDaysPerMonth = targetDaysPerMonth,
                onTargetDaysPerMonthChange = onTargetDaysPerMonthChange,
                targetDaysPerYear = targetDaysPerYear,
                onTargetDaysPerYearChange = onTargetDaysPerYearChange,
                periodicMode = periodicMode,
                onPeriodicModeChange = onPeriodicModeChange,
                isAggregateSum = isAggregateSum,
                onIsAggregateSumChange = onIsAggregateSumChange,
                specificType = specificType,
                onSpecificTypeChange = onSpecificTypeChange,
                specificDaysSet = specificDaysSet,
                onToggleWeekday = onToggleWeekday,
                selectedMonthDays = selectedMonthDays,
                onToggleMonthDay = onToggleMonthDay,
                selectedYearDays = selectedYearDays,
                onAddYearDay = onAddYearDay,
                onRemoveYearDay = onRemoveYearDay,
                intervalDays = intervalDays,
                onIntervalDaysChange = onIntervalDaysChange,
                isFlexibleInterval = isFlexibleInterval,
                onIsFlexibleIntervalChange = onIsFlexibleIntervalChange,
                startDateMillis = startDateMillis,
                onShowInfoDialog = onShowInfoDialog
            )
        }
    }
}
