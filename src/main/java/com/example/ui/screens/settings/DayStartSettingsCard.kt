/*
 * Renders a settings card where the user picks the hour, from 0 to 16, at which a new habit day
 * begins, and commits that choice through the view model. The card collects the committed hour and
 * today's date string as state. A local slider value mirrors the committed hour and is rebuilt
 * whenever that hour changes. Preset chips, the minus/plus step buttons and the slider all go
 * through one local requestHour function. It previews the change's impact and then either applies
 * the change at once or parks it in pendingImpact for the migration dialog. An isPersisting flag
 * disables the chips, step buttons and slider from the start of a request until the apply callback
 * or a failure clears it.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.NightsStay
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.tr
import com.example.data.EffectiveDateHelper
import com.example.ui.DayStartChangeImpact
import com.example.ui.HabitsViewModel
import com.example.ui.applyDayStartHour
import com.example.ui.previewDayStartHourChange
import com.example.ui.components.InfoIconButton
import com.example.ui.dialogs.ExplanationDialog
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.localEInkMode
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// Preset choices offered as one-tap quick-select chips alongside the fine-grained slider.
private val DAY_START_PRESETS = listOf(0, 2, 4, 6)

/**
 * Reads dayStartHour and todayDateString from the view model and writes only through the
 * previewDayStartHourChange and applyDayStartHour extensions. The language code picks both the
 * localized strings and the locale used for the date preview.
 */
@Composable
fun DayStartSettingsCard(
    language: String,
    viewModel: HabitsViewModel
) {
    // In e-ink mode the theme border and violet accent give way to one fixed color and a thicker
    // 1.5dp outline. These three values are reused by the chips, step buttons, slider and preview
    // box below.
    val eInkMode = localEInkMode.current
    val outlineWidth = if (eInkMode) 1.5.dp else 1.dp
    val outlineColor = if (eInkMode) Color(0xFF111115) else appBorder
    val accentColor = if (eInkMode) Color(0xFF111115) else primaryViolet

    // dayStartHour is the committed value. Every reset, every equality check and the step buttons
    // fall back to it, while the slider only holds a preview until a request succeeds.
    val dayStartHour by viewModel.dayStartHour.collectAsStateWithLifecycle()
    // Used directly as the preview date whenever the previewed hour equals the committed one.
    val todayDate by viewModel.todayDateString.collectAsStateWithLifecycle()
    val coroutineScope = rememberCoroutineScope()

    // Keyed on dayStartHour, so once a new hour is committed the remembered state is rebuilt and
    // the slider snaps to the stored value. Any unsaved drag position is discarded at that point.
    var sliderValue by remember(dayStartHour) { mutableFloatStateOf(dayStartHour.toFloat()) }
    var showInfoDialog by remember { mutableStateOf(false) }

    // True while an hour change is being previewed or persisted; the controls are disabled meanwhile.
    var isPersisting by remember { mutableStateOf(false) }

    // Hour and impact of a change waiting for the user's choice in the migration dialog; null means no dialog.
    var pendingImpact by remember { mutableStateOf<Pair<Int, DayStartChangeImpact>?>(null) }

    // During a drag the slider reports continuous floats, so this value is rounded and then
    // clamped. For example, 3.6 becomes 4 and anything above 16 becomes 16. Every label, badge and
    // chip selection reads this hour, not the committed one.
    val currentHourInt = sliderValue.roundToInt().coerceIn(0, 16)

    // When the previewed hour matches the committed hour, the view model's date string is reused.
    // Otherwise a fresh effective date is computed for the previewed hour. The result is
    // recomputed only when the hour or today's date changes.
    val todayEffectiveDate = remember(currentHourInt, todayDate) {
        if (currentHourInt == dayStartHour) todayDate
        else EffectiveDateHelper.computeEffectiveDateForHour(currentHourInt).toString()
    }

    // Any language code other than de, fr or zh formats with the US locale. The label is rebuilt
    // only when the date string or the language changes.
    val effectiveLabel = remember(todayEffectiveDate, language) {
        val locale = when (language) {
            "de" -> java.util.Locale.GERMANY
            "fr" -> java.util.Locale.FRANCE
            "zh" -> java.util.Locale.SIMPLIFIED_CHINESE
            else -> java.util.Locale.US
        }
        // The pattern gives a short weekday, the day number followed by a dot, and a short month
        // name. If the string is not an ISO date, the catch shows the raw string instead of
        // crashing the card.
        try {
            java.time.LocalDate.parse(todayEffectiveDate)
                .format(java.time.format.DateTimeFormatter.ofPattern("EEE, d. MMM", locale))
        } catch (e: Exception) {
            todayEffectiveDate
        }
    }

    // Formatting with Locale.US keeps the digits Latin whatever the device locale is. For example,
    // hour 7 gives 07:00.
    val hourFormatter = "%02d:00".format(java.util.Locale.US, currentHourInt)
    // Only German adds the Uhr suffix, so 07:00 becomes 07:00 Uhr. Every other language shows the
    // bare time.
    val timeIndicator = if (language == "de") "$hourFormatter Uhr" else hourFormatter

    val decreaseDescription = tr(
        language,
        "Stunde verringern",
        "საათის შემცირება",
        "减少一小时",
        "Decrease hour",
        "Diminuer l'heure"
    )
    val increaseDescription = tr(
        language,
        "Stunde erhöhen",
        "საათის გაზრდა",
        "增加一小时",
        "Increase hour",
        "Augmenter l'heure"
    )
    val cardTitleText = tr(
        language,
        "Tagesbeginn",
        "დღის დასაწყისი",
        "每日起始时间",
        "Day Start",
        "Début de journée"
    )

    // The title and the explanation are passed both to the info button and to the
    // ExplanationDialog shown further down, so the two always show the same text.
    val infoTitle = tr(
        language,
        "Tagesbeginn (Nachteulen-Modus)",
        "დღის დასაწყისი (ღამის რეჟიმი)",
        "每日起始时间（夜猫子模式）",
        "Day Start (Night Owl Mode)",
        "Début de journée (Mode couche-tard)"
    )
    val infoExplanation = dayStartInfoExplanation(language)

    // Shared by the preset chips, the step buttons and the slider. Backward jumps that affect
    // existing logs, notes or habits are held back for the migration dialog instead of being applied.
    fun requestHour(newHour: Int) {
        // The slider moves to the clamped hour before any guard runs, so an ignored request still
        // shows its value. For example, requestHour(17) displays and requests 16.
        val clamped = newHour.coerceIn(0, 16)
        sliderValue = clamped.toFloat()
        // While another request is in flight, a new one is dropped rather than queued.
        // Re-requesting the committed hour does nothing beyond moving the slider.
        if (isPersisting) return
        if (clamped == dayStartHour) return
        // The flag is set before the coroutine launches, so the controls disable on the next
        // composition, before the preview returns.
        isPersisting = true
        coroutineScope.launch {
            try {
                val impact = viewModel.previewDayStartHourChange(clamped)
                // Only a backward jump that touches at least one log, note or habit needs the
                // user's choice. A backward jump with zero affected logs, notes and habits is
                // applied at once, just like a forward move.
                val needsRemappingDialog = impact.isBackwardJump &&
                    (impact.affectedLogsAndNotesCount > 0 || impact.affectedHabitsCount > 0)
                if (needsRemappingDialog) {
                    pendingImpact = clamped to impact
                    // The dialog now owns the change, so the flag is cleared here. Its two apply
                    // handlers raise it again.
                    isPersisting = false
                } else {
                    // The flag is cleared only in the completion callback, so the controls stay
                    // disabled until applyDayStartHour reports back. Passing false here applies
                    // the hour without remapping existing dates.
                    viewModel.applyDayStartHour(clamped, false) { isPersisting = false }
                }
            } catch (e: Throwable) {
                sliderValue = dayStartHour.toFloat()
                isPersisting = false
            }
        }
    }

    // The border modifier uses the same 20dp rounded shape as the card, so the outline follows the
    // card's corners.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(outlineWidth, outlineColor, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Title + info button
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight makes the icon and title take only the width the badge leaves free. A
                // long localized title is then cut off with an ellipsis instead of pushing the
                // badge out.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.NightsStay,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = accentColor
                    )
                    Text(
                        text = cardTitleText,
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                // Badge with the previewed cutoff time, followed by the info button
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Any hour above 0 counts as customized. The test reads the previewed hour, so
                    // the badge changes color while dragging, before anything is committed.
                    val isCustomized = currentHourInt > 0
                    val badgeBg = when {
                        isCustomized && eInkMode -> Color(0xFF111115)
                        isCustomized -> primaryViolet.copy(alpha = 0.14f)
                        else -> appBg
                    }
                    val badgeBorder = when {
                        isCustomized && eInkMode -> Color(0xFF111115)
                        isCustomized -> primaryViolet.copy(alpha = 0.45f)
                        else -> outlineColor
                    }
                    Surface(
                        shape = RoundedCornerShape(10.dp),
                        color = badgeBg,
                        border = BorderStroke(1.dp, badgeBorder)
                    ) {
                        // The dot uses the same three-way choice as the badge background and
                        // border. In e-ink mode the customized dot switches to the inverted color
                        // so it stays visible on the filled badge.
                        val dotColor = when {
                            isCustomized && eInkMode -> Color(0xFFFFFFFF)
                            isCustomized -> primaryViolet
                            else -> textSecondary.copy(alpha = 0.5f)
                        }
                        Row(
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // Status dot: a solid dot signals a non-default day start.
                            Box(
                                modifier = Modifier
                                    .size(6.dp)
                                    .background(color = dotColor, shape = CircleShape)
                            )
                            // The text color is inverted only when the e-ink badge is filled. In
                            // every other case it uses the normal primary text color.
                            Text(
                                text = timeIndicator,
                                color = if (isCustomized && eInkMode) Color(0xFFFFFFFF) else textPrimary,
                                fontWeight = FontWeight.SemiBold,
                                fontSize = 12.sp
                            )
                        }
                    }
                    // The callback's two arguments are ignored. The click only raises the local
                    // flag that shows the ExplanationDialog at the bottom of this composable.
                    InfoIconButton(
                        infoTitle,
                        infoExplanation,
                        { _, _ -> showInfoDialog = true },
                        Modifier.testTag("day_start_info_btn")
                    )
                }
            }

            // Small gap between the header row and the description text.
            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = tr(
                    language,
                    "Verschiebe den Tageswechsel für späte Abende zwischen 00:00 und 16:00 Uhr.",
                    "გადაწიეთ დღის შეცვლის დრო 00:00-დან 16:00-მდე გვიანი საღამოებისთვის.",
                    "为熬夜作息将新习惯日切换时间延后（00:00–16:00）。",
                    "Shift when a new habit day begins for late nights (00:00–16:00).",
                    "Décalez le début de votre journée d'habitudes entre 00:00 et 16:00."
                ),
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall
            )

            Spacer(modifier = Modifier.height(14.dp))

            // Quick-pick presets: equal-weight chips with a 48dp minimum touch height, aligned by their top edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Selection is compared against the previewed hour, so a chip lights up as soon as
                // the slider reaches its value. For example, dragging to 2 highlights the 02:00
                // chip. A value such as 5 highlights no chip.
                DAY_START_PRESETS.forEach { preset ->
                    val isSelected = currentHourInt == preset
                    // Uses the same Latin-digit formatting as the badge so that chip labels and
                    // the badge match.
                    val presetTimeLabel = "%02d:00".format(java.util.Locale.US, preset)
                    val chipBg = when {
                        isSelected && eInkMode -> Color(0xFF111115)
                        isSelected -> primaryViolet.copy(alpha = 0.16f)
                        else -> appBg
                    }
                    val chipBorderColor = when {
                        isSelected -> accentColor
                        else -> outlineColor
                    }
                    // A selected chip always gets a 1.5dp border. In e-ink mode unselected chips
                    // share that width, so only the border color marks the selection.
                    val chipBorderWidth = when {
                        isSelected -> 1.5.dp
                        else -> outlineWidth
                    }
                    // Clipping comes before clickable so the ripple stays inside the rounded
                    // shape. Each chip gets weight 1f, so the four presets split the row width
                    // equally.
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 48.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(
                                enabled = !isPersisting,
                                role = Role.Button,
                                onClick = {
                                    requestHour(preset)
                                }
                            )
                            .testTag("day_start_preset_$preset"),
                        shape = RoundedCornerShape(12.dp),
                        color = chipBg,
                        border = BorderStroke(chipBorderWidth, chipBorderColor)
                    ) {
                        // In e-ink mode the label on a selected chip is inverted to contrast with
                        // its filled background.
                        val presetLabelColor = when {
                            isSelected && eInkMode -> Color(0xFFFFFFFF)
                            isSelected -> primaryViolet
                            else -> textPrimary
                        }
                        Column(
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            Text(
                                text = presetTimeLabel,
                                color = presetLabelColor,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelMedium,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
            }

            // Gap between the preset chips and the slider row.
            Spacer(modifier = Modifier.height(12.dp))

            // Slider with -/+ quick-step buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Steps from the committed hour, not from the slider position, and is disabled at
                // 0, so it can never request a negative hour. The slider between the two buttons
                // updates only sliderValue while it is dragged and calls requestHour once on
                // release. Its 15 steps over 0 to 16 give one stop per whole hour.
                DayStartStepButton(
                    icon = Icons.Default.Remove,
                    enabled = !isPersisting && dayStartHour > 0,
                    contentDesc = decreaseDescription,
                    strokeWidth = outlineWidth,
                    borderColor = outlineColor,
                    onClick = {
                        requestHour(dayStartHour - 1)
                    },
                    modifier = Modifier.testTag("day_start_minus_btn")
                )

                // Tick marks are hidden; e-ink mode uses a light gray inactive track.
                Slider(
                    value = sliderValue,
                    onValueChange = { newValue ->
                        if (!isPersisting) sliderValue = newValue
                    },
                    modifier = Modifier
                        .weight(1f)
                        .testTag("day_start_slider"),
                    enabled = !isPersisting,
                    valueRange = 0f..16f,
                    steps = 15,
                    onValueChangeFinished = {
                        requestHour(sliderValue.roundToInt().coerceIn(0, 16))
                    },
                    colors = SliderDefaults.colors(
                        thumbColor = accentColor,
                        activeTrackColor = accentColor,
                        activeTickColor = Color.Transparent,
                        inactiveTrackColor = if (eInkMode) Color(0xFFD6D6DC) else progressTrack,
                        inactiveTickColor = Color.Transparent
                    )
                )

                // Mirrors the minus button: it targets the committed hour plus one and is disabled
                // at 16, so a press can never need the clamp. For example, with 15 committed it
                // requests 16.
                DayStartStepButton(
                    icon = Icons.Default.Add,
                    enabled = !isPersisting && dayStartHour < 16,
                    contentDesc = increaseDescription,
                    strokeWidth = outlineWidth,
                    borderColor = outlineColor,
                    onClick = {
                        requestHour(dayStartHour + 1)
                    },
                    modifier = Modifier.testTag("day_start_plus_btn")
                )
            }

            // Gap between the slider row and the preview box.
            Spacer(modifier = Modifier.height(10.dp))

            // Live effective-date preview
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = if (eInkMode) Color(0xFFF3F3F6) else primaryViolet.copy(alpha = 0.08f),
                border = if (eInkMode) BorderStroke(1.dp, Color(0xFF111115)) else null
            ) {
                // The preview box shows a fixed lead-in sentence followed by the formatted
                // effective date in the accent color.
                Column(modifier = Modifier.padding(10.dp)) {
                    Text(
                        text = tr(
                            language,
                            "Vorschau: Bei dieser Einstellung liegt das heutige Datum auf",
                            "გადახედვა: ამ პარამეტრით, დღევანდელი თარიღი ეცემა",
                            "预览：此设置下，今天的日期对应",
                            "Preview: with this setting, today's date lands on",
                            "Aperçu : avec ce réglage, la date d'aujourd'hui tombe sur"
                        ),
                        color = textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // Shows the effective date for the previewed hour, so this text updates live
                    // while the slider moves, before anything is saved.
                    Text(
                        text = effectiveLabel,
                        color = accentColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // This extra note is shown only while the previewed hour is 0, and it
                    // disappears once the slider leaves 0.
                    if (currentHourInt == 0) {
                        Text(
                            text = tr(
                                language,
                                "Bereits beim ersten Ticken ruft der Ticker den ersten Nutzer-Screen auf: ab Sekunde 0 ist ein neuer Tag begonnen. Verwende das Verschieben der Tagesgrenze, falls dein Tag nach Mitternacht beginnt.",
                                "ტიკერი პირველივე წუთზე ამხელს პირველ ეკრანს; ახალი დღე არის დაწყებული 0 წამიდან. გადაადგილე დღის შეზღუდვა, თუ შენს დღეს შუაღამის შემდეგ იწყება.",
                                "计时器第一次触发就完成第一个屏幕，新的一天从0秒开始。如果你的一天在午夜后开始，请移动日界限。",
                                "The moment the ticker finishes the first screen, a new day has begun at 0 seconds. Move the day boundary if your day starts after midnight.",
                                "Dès que le ticker termine le premier écran, une nouvelle journée commence à 0 seconde. Déplacez la limite de journée si votre journée commence après minuit."
                            ),
                            color = textSecondary,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }
        }
    }

    // Opened by the info button and closed by its own dismiss callback. Changing the hour is not
    // affected.
    if (showInfoDialog) {
        ExplanationDialog(
            infoTitle,
            infoExplanation,
            { showInfoDialog = false }
        )
    }

    // Cancelling resets the slider to the committed hour; both other choices apply the pending hour,
    // without or with remapping the existing dates.
    pendingImpact?.let { (newHour, impact) ->
        DayStartMigrationDialog(
            language,
            newHour,
            impact,
            accentColor,
            {
                // Clearing pendingImpact closes the dialog. The slider is reset because
                // requestHour had already moved it to the rejected hour.
                pendingImpact = null
                sliderValue = dayStartHour.toFloat()
            },
            {
                pendingImpact = null
                // The flag is raised again before the apply call so the controls stay disabled
                // until the completion callback clears it.
                isPersisting = true
                viewModel.applyDayStartHour(newHour, false) { isPersisting = false }
            },
            {
                pendingImpact = null
                // Same sequence as the previous handler, but passing true asks applyDayStartHour
                // to remap existing dates to the new hour.
                isPersisting = true
                viewModel.applyDayStartHour(newHour, true) { isPersisting = false }
            }
        )
    }
}

/**
 * Fixed 48dp square button used for the minus and plus steps. When disabled, the border drops to
 * 45% alpha and the icon to dimmed secondary text, and clicks are switched off.
 */
@Composable
private fun DayStartStepButton(
    icon: ImageVector,
    enabled: Boolean,
    contentDesc: String,
    strokeWidth: Dp,
    borderColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clipping comes before clickable so the ripple keeps the rounded corners. The semantics block
    // provides the spoken label because the icon itself has a null content description.
    Surface(
        modifier = modifier
            .size(48.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .semantics { contentDescription = contentDesc },
        shape = RoundedCornerShape(12.dp),
        color = appBg,
        border = BorderStroke(strokeWidth, if (!enabled) borderColor.copy(alpha = 0.45f) else borderColor)
    ) {
        // Centers the 20dp icon inside the 48dp button.
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (enabled) textPrimary else textSecondary.copy(alpha = 0.35f)
            )
        }
    }
}
