/*
 * Renders a settings section that switches a daily fixed-time sync schedule on or off and edits
 * its list of (hour, minute) times. The composable keeps no state of its own: it shows the
 * `enabled` and `times` it is given and reports every change through `onEnabledChange` or
 * `onTimesChange`, so the caller must store the result and recompose before an edit appears. While
 * enabled, each time is a chip: tapping its label reopens a TimePickerDialog to replace it, and
 * its close button deletes it. An add button follows the chips, and every list that comes from an
 * edit or an add is deduplicated and sorted by hour, then minute.
 */
package com.example.ui.screens.settings

import android.app.TimePickerDialog
import android.text.format.DateFormat
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.util.Locale
import kotlin.comparisons.compareBy

/**
 * Each pair in `times` is (hour, minute), the order TimePickerDialog reports them in; `lang` is
 * only passed to tr along with the five literal translations of each string.
 */
@Composable
fun WebDavScheduledTimesSection(
    lang: String,
    enabled: Boolean,
    onEnabledChange: (Boolean) -> Unit,
    times: List<Pair<Int, Int>>,
    onTimesChange: (List<Pair<Int, Int>>) -> Unit,
    switchColors: SwitchColors
) {
    val context = LocalContext.current
    val isEInk = LocalEInkMode.current
    // In E-Ink mode the add button gets a fixed near-black border instead of the theme's
    // appBorder; nothing else reads this value.
    val borderColor = if (isEInk) Color(0xFF111115) else appBorder
    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title and description take whatever width is left, so the Switch
            // keeps its size at the right edge, and the end padding keeps the text from touching
            // it.
            Column(modifier = Modifier.weight(1f).padding(end = 8.dp), verticalArrangement = Arrangement.Top) {
                Text(tr(lang, "Feste Sync-Uhrzeiten", "ფიქსირებული სინქრონიზაციის დრო", "固定每日同步时间", "Fixed sync times", "Heures de synchro fixes"), color = textPrimary, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
                Text(tr(lang, "Synchronisiert täglich zu festen Uhrzeiten (holt verpasste Zeiten automatisch nach).", "სინქრონიზდება ყოველდღე მითითებულ დროს.", "每天按设定时间定时同步（若离线或休眠，联网亮屏后自动补同步）。", "Syncs daily at fixed times (catches up automatically if sleeping or offline).", "Synchronise chaque jour à heure fixe (rattrapage auto si hors ligne)."), color = textSecondary, style = MaterialTheme.typography.bodySmall)
            }
            // The switch only reports the tap. Its checked state follows `enabled`, so it flips
            // only after the caller updates that value.
            Switch(
                checked = enabled,
                onCheckedChange = onEnabledChange,
                modifier = Modifier.testTag("scheduled_sync_enabled_switch"),
                colors = switchColors
            )
        }
        // Turning the schedule off hides the times but does not clear them, so they come back
        // unchanged when it is switched on again.
        if (enabled) {
            // Chips and the add button wrap onto new lines as needed. The add dialog starts at
            // 12:00, or at 18:00 if any existing time has hour 12. The picked pair is appended,
            // and distinct() makes re-adding an existing time a no-op.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Both the edit and the remove handlers find this chip's entry by its exact (h, m)
                // values, so every entry equal to that pair is affected.
                times.forEach { (h, m) ->
                    val label = String.format(Locale.US, "%02d:%02d", h, m)
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = if (isEInk) Color.White else progressTrack,
                        border = BorderStroke(1.dp, primaryViolet.copy(alpha = 0.55f))
                    ) {
                        Row(
                            modifier = Modifier.padding(start = 10.dp, end = 2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // No content description here, because screen readers read the time
                            // label next to the icon.
                            Icon(Icons.Default.Schedule, contentDescription = null, modifier = Modifier.size(16.dp), tint = primaryViolet)
                            Spacer(Modifier.width(6.dp))
                            Text(
                                text = label,
                                color = textPrimary,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier
                                    .clickable {
                                        // The dialog opens at this chip's time and follows the
                                        // device's 12/24-hour setting. On confirm, the old pair is
                                        // dropped, the picked pair is appended, and the list is
                                        // deduplicated and sorted. For example, changing 18:30 to
                                        // 06:15 in [(7,0),(18,30)] gives [(6,15),(7,0)], while
                                        // picking 07:00 instead merges the two into [(7,0)].
                                        TimePickerDialog(
                                            context,
                                            { _, sh, sm ->
                                                onTimesChange((times.filterNot { it.first == h && it.second == m } + (sh to sm)).distinct().sortedWith(compareBy({ it.first }, { it.second })))
                                            },
                                            h,
                                            m,
                                            DateFormat.is24HourFormat(context)
                                        ).show()
                                    }
                                    .padding(vertical = 10.dp)
                            )
                            // The close button keeps a touch target of at least the minimum
                            // interactive size even though the icon is 16dp, and its tag carries
                            // the label, e.g. "remove_sync_time_07:05". Removal keeps the order of
                            // the remaining entries, so no re-sort is needed.
                            IconButton(
                                modifier = Modifier
                                    .minimumInteractiveComponentSize()
                                    .testTag("remove_sync_time_" + label),
                                onClick = {
                                    onTimesChange(times.filterNot { it.first == h && it.second == m })
                                }
                            ) {
                                Icon(
                                    Icons.Default.Close,
                                    contentDescription = tr(lang, "Entfernen", "წაშლა", "移除", "Remove", "Supprimer"),
                                    modifier = Modifier.size(16.dp),
                                    tint = textSecondary
                                )
                            }
                        }
                    }
                }
                // Add time button
                OutlinedButton(
                    onClick = {
                        val defaultHour = if (times.any { it.first == 12 }) 18 else 12
                        TimePickerDialog(
                            context,
                            { _, sh, sm ->
                                onTimesChange((times + (sh to sm)).distinct().sortedWith(compareBy({ it.first }, { it.second })))
                            },
                            defaultHour,
                            0,
                            DateFormat.is24HourFormat(context)
                        ).show()
                    },
                    border = BorderStroke(1.dp, borderColor),
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier
                        .height(48.dp)
                        .testTag("add_scheduled_sync_time_button")
                ) {
                    // The icon is decorative because the "Add time" text beside it labels the
                    // button.
                    Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp), tint = primaryViolet)
                    Spacer(Modifier.width(6.dp))
                    Text(tr(lang, "Uhrzeit hinzufügen", "დროის დამატება", "添加时间", "Add time", "Ajouter heure"), color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                }
            }
            // The switch can be on with an empty list, so this hint tells the user that the daily
            // schedule needs at least one time.
            if (times.isEmpty()) {
                Text(
                    tr(lang, "Füge mindestens eine Uhrzeit hinzu, damit der tägliche Zeitplan aktiv wird.", "დაამატეთ მინიმუმ ერთი დრო.", "请至少添加一个时间以启用每日定时同步。", "Add at least one time to activate the daily schedule.", "Ajoutez au moins une heure pour activer la planification."),
                    color = textSecondary,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
