/*
 * Renders the settings block where the user picks the date pattern for daily-note file names,
 * picks a language for written-out day and month names, and sees today's resulting file name. The
 * pattern is owned by the caller. Every pattern change is both reported through onDateFormatChange
 * and written through ObsidianDailyNotesManager.setDateFormat, so both must be kept in step. The
 * locale is held in local state seeded from the manager and saved straight back to it. The preview
 * is re-run whenever the pattern or locale changes. resolveTargetFileName is given neither value,
 * so those keys only decide when it runs.
 */
package com.example.ui.screens.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.data.EffectiveDateHelper
import com.example.data.obsidian.ObsidianDailyNotesManager
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.PrimaryViolet
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

/**
 * Stateless for the pattern: the shown text and chip selection always follow the dateFormat
 * argument. The language value is passed to tr to pick each label from the German, Georgian,
 * Chinese, English and French texts in that argument order.
 */
@Composable
fun ObsidianDateFormatSection(
    dateFormat: String,
    onDateFormatChange: (String) -> Unit,
    language: String
) {
    val context = LocalContext.current
    val isEInk = LocalEInkMode.current
    val primary = PrimaryViolet
    // This one border colour is shared by every chip and the preview frame, so changing it here
    // restyles the whole section in e-ink mode.
    val borderColor = if (isEInk) Color(0xFF111115) else AppBorder

    // Remembered without keys, so the stored locale is read only on first composition. If the
    // stored locale changes elsewhere later, this section shows it only after it leaves
    // composition and comes back.
    var dateLocale by remember { mutableStateOf(ObsidianDailyNotesManager.getDateLocale(context)) }

    // Each pair is the pattern that gets stored, then the chip label. Only the last preset stores
    // the same text it shows.
    val formatPresets = listOf(
        "yyyy-MM-dd" to "YYYY-MM-DD",
        "dd.MM.yyyy" to "DD.MM.YYYY",
        "yyyyMMdd" to "YYYYMMDD",
        "dddd, MMMM Do YYYY" to "dddd, MMMM Do YYYY"
    )

    // Matching ignores case, so an incoming "YYYY-MM-DD" counts as the first preset. An empty
    // string matches nothing.
    val matchedPreset = formatPresets.firstOrNull { it.first.equals(dateFormat, ignoreCase = true) }
    // Seeded once from whether the starting pattern matched a preset. For example, "yyyy_MM_dd" or
    // "" opens with the text field already visible. The flag is not keyed on dateFormat, so a
    // later outside change to the pattern does not switch the mode.
    var isCustomMode by remember { mutableStateOf(matchedPreset == null) }

    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            text = tr(language,
                "Dateinamen-Format",
                "თარიღის ფორმატი",
                "文件名日期格式",
                "File Date Format",
                "Format de date du fichier"
            ),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            color = TextPrimary
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            formatPresets.forEach { (formatValue, label) ->
                val active = !isCustomMode && dateFormat.equals(formatValue, ignoreCase = true)
                // Clicking leaves custom mode first, which hides the text field, then reports the
                // new pattern and saves it.
                FilterChip(
                    selected = active,
                    onClick = {
                        isCustomMode = false
                        onDateFormatChange(formatValue)
                        ObsidianDailyNotesManager.setDateFormat(context, formatValue)
                    },
                    label = {
                        Text(
                            text = label,
                            fontSize = 12.sp,
                            fontWeight = if (active) FontWeight.Bold else FontWeight.Medium
                        )
                    },
                    shape = RoundedCornerShape(10.dp),
                    border = FilterChipDefaults.filterChipBorder(
                        enabled = true,
                        selected = active,
                        borderColor = borderColor,
                        selectedBorderColor = PrimaryViolet
                    ),
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = AppCard,
                        labelColor = TextSecondary,
                        selectedContainerColor = PrimaryViolet.copy(alpha = 0.16f),
                        selectedLabelColor = PrimaryViolet
                    )
                )
            }

            // Only switches the mode and leaves the pattern untouched, so the text field opens
            // holding the current pattern, preset or not, ready to edit.
            FilterChip(
                selected = isCustomMode,
                onClick = { isCustomMode = true },
                label = {
                    Text(
                        text = tr(language,
                            "Eigenes Format",
                            "საკუთარი",
                            "自定义",
                            "Custom",
                            "Personnalisé"
                        ),
                        fontSize = 12.sp,
                        fontWeight = if (isCustomMode) FontWeight.Bold else FontWeight.Medium
                    )
                },
                leadingIcon = {
                    Icon(
                        Icons.Default.Edit,
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = if (isCustomMode) primary else TextSecondary
                    )
                },
                shape = RoundedCornerShape(10.dp),
                border = FilterChipDefaults.filterChipBorder(
                    enabled = true,
                    selected = isCustomMode,
                    borderColor = borderColor,
                    selectedBorderColor = PrimaryViolet
                ),
                colors = FilterChipDefaults.filterChipColors(
                    containerColor = AppCard,
                    labelColor = TextSecondary,
                    selectedContainerColor = PrimaryViolet.copy(alpha = 0.16f),
                    selectedLabelColor = PrimaryViolet
                )
            )
        }

        AnimatedVisibility(visible = isCustomMode) {
            // Every keystroke is reported and saved at once, so partial patterns such as "yyyy-M"
            // are stored while the user types.
            OutlinedTextField(
                value = dateFormat,
                onValueChange = {
                    onDateFormatChange(it)
                    ObsidianDailyNotesManager.setDateFormat(context, it)
                },
                singleLine = true,
                label = { Text(tr(language, "Tagesnotiz-Format", "ფაილის ფორმატი", "文件格式", "File format", "Format du fichier")) },
                placeholder = { Text("yyyy-MM-dd") },
                trailingIcon = {
                    if (dateFormat.isNotBlank()) {
                        // Clearing reports and saves an empty pattern but does not touch
                        // isCustomMode, so the field stays open. The button is shown only while
                        // the pattern has non-blank text.
                        IconButton(onClick = { onDateFormatChange(""); ObsidianDailyNotesManager.setDateFormat(context, "") }) {
                            Icon(Icons.Default.Close, contentDescription = null, tint = TextSecondary)
                        }
                    }
                },
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier.fillMaxWidth()
            )
        }

        // The locale only matters for formats with written-out day or month names.
        val localeNeeded = dateFormat.contains("dddd", ignoreCase = true) ||
            dateFormat.contains("MMMM", ignoreCase = true) ||
            dateFormat.contains("Do", ignoreCase = true) ||
            dateFormat.contains("MMM", ignoreCase = true)

        // The checks ignore case, so "mmm" or "dO" also bring up the chips, and any "MMMM" already
        // contains "MMM". For example, "yyyy-MM-dd" hides this block and "dddd, MMMM Do YYYY"
        // shows it. Hiding the block leaves the saved locale as it was.
        AnimatedVisibility(visible = localeNeeded) {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    text = tr(language,
                        "Sprache für ausgeschriebene Daten",
                        "ენის თარიღი",
                        "日期文本语言",
                        "Date Name Language",
                        "Langue de date"
                    ),
                    style = MaterialTheme.typography.labelMedium,
                    color = TextSecondary
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Three fixed choices. Only the "app" label is translated; the language names
                    // are shown as-is. The saved value is compared ignoring case, so a stored
                    // value outside these three leaves no chip selected.
                    listOf(
                        "app" to tr(language, "App-Standard", "აპლიკაცია", "应用语言", "App Default", "Par défaut"),
                        "en" to "English",
                        "de" to "Deutsch"
                    ).forEach { (localeValue, label) ->
                        val active = dateLocale.equals(localeValue, ignoreCase = true)
                        // The local state is set before saving, so the chip highlight and the
                        // preview key change in the same recomposition as the save.
                        FilterChip(
                            selected = active,
                            onClick = {
                                dateLocale = localeValue
                                ObsidianDailyNotesManager.setDateLocale(context, localeValue)
                            },
                            label = {
                                Text(
                                    text = label,
                                    fontSize = 12.sp,
                                    fontWeight = if (active) FontWeight.Bold else FontWeight.Medium
                                )
                            },
                            shape = RoundedCornerShape(10.dp),
                            border = FilterChipDefaults.filterChipBorder(
                                enabled = true,
                                selected = active,
                                borderColor = borderColor,
                                selectedBorderColor = PrimaryViolet
                            ),
                            colors = FilterChipDefaults.filterChipColors(
                                containerColor = AppCard,
                                labelColor = TextSecondary,
                                selectedContainerColor = PrimaryViolet.copy(alpha = 0.16f),
                                selectedLabelColor = PrimaryViolet
                            )
                        )
                    }
                }
            }
        }

        // Re-run only when the pattern or locale changes. If the day rolls over while the screen
        // is open, the shown date stays until one of them changes. The call gets only the context
        // and today's date from EffectiveDateHelper, not the pattern or locale.
        val previewFileName = remember(dateFormat, dateLocale) {
            ObsidianDailyNotesManager.resolveTargetFileName(context, EffectiveDateHelper.today(context))
        }
        // In e-ink mode the frame reuses the chip border colour instead of translucent violet. The
        // fill stays a faint violet in both modes.
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = PrimaryViolet.copy(alpha = 0.08f),
            border = BorderStroke(
                1.dp,
                if (isEInk) borderColor else primary.copy(alpha = 0.28f)
            ),
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.Description, contentDescription = null, modifier = Modifier.size(18.dp), tint = primary)
                // Weight 1 lets this column take the row width left over after the icon, which
                // gives the file name a bounded width to ellipsize within.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = tr(language,
                            "Vorschau Dateiname (heute)",
                            "ფაილის სახელის გადახედვა",
                            "今日文件名预览",
                            "Today's Filename Preview",
                            "Aperçu du fichier (aujourd'hui)"
                        ),
                        style = MaterialTheme.typography.labelSmall,
                        color = TextSecondary
                    )
                    // Long names from long patterns are cut to one line with an ellipsis rather
                    // than wrapping. Monospace keeps the characters of the pattern output evenly
                    // spaced.
                    Text(
                        text = previewFileName,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold,
                        color = TextPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontFamily = FontFamily.Monospace
                    )
                }
            }
        }
    }
}
