/*
 * Draws the automation part of the WebDAV settings as a stateless Compose section. Every setting
 * value comes in as a parameter, and every user action goes straight back out through the matching
 * callback, so the caller owns and persists all state. Control flows top to bottom: a heading,
 * four labelled switch rows, then a scrollable row of interval chips. The scheduled-times part is
 * then handed to WebDavScheduledTimesSection with the same language and switch colors. The only
 * state kept here is the scroll position of the chip row, and every visible string is chosen per
 * language through tr.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Emits its dividers, columns and rows as siblings with no wrapping container, so they are stacked
 * by whatever layout the caller places this in. The audio and scheduled-sync parameters have
 * defaults, so a caller can leave them out. In that case the audio switch shows unchecked, and
 * toggling it calls the empty lambda, so the switch never moves.
 */
@Composable
fun WebDavAutomationSection(
    lang: String,
    autoSyncOnChange: Boolean,
    onAutoSyncOnChangeChange: (Boolean) -> Unit,
    syncOnAppStart: Boolean,
    onSyncOnAppStartChange: (Boolean) -> Unit,
    wifiOnly: Boolean,
    onWifiOnlyChange: (Boolean) -> Unit,
    syncAudioFiles: Boolean = false,
    onSyncAudioFilesChange: (Boolean) -> Unit = {},
    intervalMinutes: Int,
    onIntervalMinutesChange: (Int) -> Unit,
    scheduledSyncEnabled: Boolean = false,
    onScheduledSyncEnabledChange: (Boolean) -> Unit = {},
    scheduledSyncTimes: List<Pair<Int,Int>> = emptyList(),
    onScheduledSyncTimesChange: (List<Pair<Int,Int>>) -> Unit = {},
    switchColors: SwitchColors
) {
    // Thin half-transparent divider that separates this section from whatever the caller drew
    // above it; the same style repeats before the interval and scheduled-times blocks.
    HorizontalDivider(thickness = 1.dp, color = appBorder.copy(alpha = 0.5f))

    // SUB-HEADING: AUTO-SYNC / BACKGROUND
    Column(modifier = Modifier.fillMaxWidth()) {
        // Subsection heading in primaryViolet labelLarge bold, the same styling as the interval
        // heading further down, so both blocks read as peers.
        Text(
            text = tr(
                lang,
                "Lautloser Hintergrund-Sync",
                "უხმო ფონური სინქრონიზაცია",
                "静默后台自动同步",
                "Silent Background Sync",
                "Synchro silencieuse en arrière-plan"
            ),
            color = primaryViolet,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
        Spacer(modifier = Modifier.height(2.dp))
        // The airplane-mode and offline claims are only displayed text; nothing in this composable
        // checks connectivity or pauses anything.
        Text(
            text = tr(
                lang,
                "Läuft völlig unbemerkt im Hintergrund ohne störende Animationen. Bei Flugmodus oder fehlender Verbindung automatisch pausiert.",
                "ფონური რეჟიმი მუშაობს ეკრანის ანიმაციის გარეშე. ოფლაინ რეჟიმში ავტომატურად ჩერდება.",
                "后台全静默运行，无弹窗与画面位移。飞行模式或离线时自动暂停。",
                "Runs completely silently in the background without screen shifts. Automatically paused in airplane mode.",
                "S'exécute silencieusement sans animations. Mis en pause automatiquement en mode avion."
            ),
            color = textSecondary,
            fontSize = 12.sp,
            style = MaterialTheme.typography.bodySmall
        )
    }

    // 1. Auto sync when values change
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all width left after the Switch. Long translations then
        // wrap onto extra lines instead of squeezing or pushing the switch off the row. Each of
        // the four rows uses this pattern.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                tr(
                    lang,
                    "Hintergrund-Sync bei Änderung",
                    "ავტომატური სინქრონიზაცია ცვლილებისას",
                    "数据变动静默同步 (3秒防抖)",
                    "Silent sync on change",
                    "Synchro silencieuse lors de modification"
                ),
                color = textPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
            // The 3-second debounce is only described here; this composable holds no timer and
            // just forwards the boolean.
            Text(
                tr(
                    lang,
                    "Debounce: ca. 3s nach letzter Eingabe (lautlos)",
                    "დაყოვნება 3 წამი (უხმო)",
                    "变动后等待 3 秒静默上传",
                    "Uploads silently 3s after last edit",
                    "Téléversement silencieux 3s après édition"
                ),
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // checked comes from the parameter and the new value goes straight to the callback. The
        // switch therefore only changes position if the caller updates autoSyncOnChange and
        // recomposes. The testTag strings let UI tests find each switch.
        Switch(
            checked = autoSyncOnChange,
            onCheckedChange = onAutoSyncOnChangeChange,
            modifier = Modifier.testTag("auto_sync_on_change_switch"),
            colors = switchColors
        )
    }

    // 2. Background Sync on App Start
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                tr(
                    lang,
                    "Hintergrund-Sync beim App-Start",
                    "აპის გაშვებისას სინქრონიზაცია",
                    "启动时静默拉取更新",
                    "Silent sync on app launch",
                    "Synchro silencieuse au démarrage"
                ),
                color = textPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                tr(
                    lang,
                    "Aktualisiert leise beim Öffnen (im Flugmodus übersprungen)",
                    "მონაცემების ჩატვირთვა გახსნისას",
                    "打开应用时静默拉取（飞行模式跳过）",
                    "Silently fetches updates (skipped in flight mode)",
                    "Récupère silencieusement les mises à jour"
                ),
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Same controlled pattern as the change-sync switch: the displayed state is whatever
        // syncOnAppStart the caller passes in.
        Switch(
            checked = syncOnAppStart,
            onCheckedChange = onSyncOnAppStartChange,
            modifier = Modifier.testTag("sync_on_app_start_switch"),
            colors = switchColors
        )
    }

    // 3. Wifi Only
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                tr(
                    lang,
                    "Nur im WLAN synchronisieren",
                    "მხოლოდ Wi-Fi-ით",
                    "仅在 Wi-Fi 下同步",
                    "Sync on Wi-Fi only",
                    "Synchro Wi-Fi uniquement"
                ),
                color = textPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                tr(
                    lang,
                    "Schont das mobile Datenvolumen",
                    "მობილური ინტერნეტის დაზოგვა",
                    "节省移动蜂窝数据流量",
                    "Conserves cellular data",
                    "Économise les données mobiles"
                ),
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Forwards the Wi-Fi-only choice unchanged; any network check happens outside this
        // composable.
        Switch(
            checked = wifiOnly,
            onCheckedChange = onWifiOnlyChange,
            modifier = Modifier.testTag("wifi_only_switch"),
            colors = switchColors
        )
    }

    // 4. Sync audio files (soundscapes)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                tr(
                    lang,
                    "Audiodateien (Soundscapes) einbeziehen",
                    "აუდიო ფაილების სინქრონიზაცია",
                    "同步音频文件 (白噪音)",
                    "Include audio files (soundscapes)",
                    "Inclure les fichiers audio"
                ),
                color = textPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
            // The hint recommends leaving this off, which matches the false default of
            // syncAudioFiles.
            Text(
                tr(
                    lang,
                    "Deaktiviert lassen bei Cloudflare-Proxys (100 MB Limit). Gewohnheiten & Notizen synchronisieren blitzschnell (~50 KB).",
                    "გამორთული (რეკომენდებულია): მონაცემები სინქრონიზდება მყისიერად (~50 KB).",
                    "关闭（推荐）：避免触发 Cloudflare 100MB 限制，习惯数据仅约 50KB 极速同步。",
                    "Keep off for Cloudflare proxies (100 MB limit). Habits & notes sync instantly (~50 KB).",
                    "Garder désactivé pour Cloudflare (limite 100 Mo). Synchronisation instantanée (~50 Ko)."
                ),
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // With the default empty callback, tapping this switch has no effect, because
        // syncAudioFiles is never updated.
        Switch(
            checked = syncAudioFiles,
            onCheckedChange = onSyncAudioFilesChange,
            modifier = Modifier.testTag("sync_audio_files_switch"),
            colors = switchColors
        )
    }

    // Divider closing the switch block before the interval chooser.
    HorizontalDivider(thickness = 1.dp, color = appBorder.copy(alpha = 0.5f))

    // Selectable Interval Segmented button for WorkManager
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = tr(
                lang,
                "Hintergrund-Intervall (WorkManager):",
                "ფონური ინტერვალი:",
                "后台定时同步间隔 (WorkManager)：",
                "Background interval (WorkManager):",
                "Intervalle en arrière-plan :"
            ),
            color = primaryViolet,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
        Text(
            text = tr(
                lang,
                "Regelmäßiger Abgleich im Hintergrund auch bei geschlossener App.",
                "რეგულარული ფონური სინქრონიზაცია.",
                "即使关闭应用，也在后台按计划定时同步。",
                "Periodic background sync even when app is closed.",
                "Synchronisation périodique même quand l'app est fermée."
            ),
            color = textSecondary,
            style = MaterialTheme.typography.bodySmall
        )

        // Each entry pairs a minute value with its localized label, and 0 stands for the Off
        // choice. The minute value is what the callback receives and what ends up in the chip's
        // test tag, for example interval_chip_360. The list is rebuilt on each recomposition, so
        // the labels follow lang.
        val intervalOptions = listOf(
            0 to tr(lang, "Aus", "გამორთ.", "关闭", "Off", "Désactivé"),
            15 to tr(lang, "15 Min", "15 წთ", "15分钟", "15 min", "15 min"),
            60 to tr(lang, "1 Std", "1 სთ", "1小时", "1 hour", "1 heure"),
            360 to tr(lang, "6 Std", "6 სთ", "6小时", "6 hours", "6 heures"),
            1440 to tr(lang, "Täglich", "დღეში 1", "每天", "Daily", "Quotidien")
        )

        // Horizontally scrollable row of interval chips
        val scrollState = rememberScrollState()
        // horizontalScroll lets the five chips run past the screen edge on narrow devices instead
        // of being squeezed. The remembered scrollState keeps the scroll offset across
        // recompositions.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Selection is plain equality against intervalMinutes. With 60, the 1 hour chip is
            // highlighted and the others are not. A value outside 0, 15, 60, 360 and 1440, such as
            // 30, leaves no chip highlighted, while any tap still reports that chip's own value.
            intervalOptions.forEach { (minutes, label) ->
                val isSelected = intervalMinutes == minutes
                // A selected chip gets a violet fill, and an unselected chip gets the
                // progressTrack fill.
                val containerColor = if (isSelected) primaryViolet else progressTrack
                // The border matches the fill when selected, so the edge disappears; unselected
                // chips show the appBorder outline.
                val border = BorderStroke(1.dp, if (isSelected) primaryViolet else appBorder)
                // clip comes before clickable so the touch ripple stays inside the rounded 12.dp
                // corners. Tapping the chip that is already selected still calls
                // onIntervalMinutesChange with the same minutes, so the caller sees repeated
                // values.
                Surface(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onIntervalMinutesChange(minutes) }
                        .testTag("interval_chip_$minutes"),
                    shape = RoundedCornerShape(12.dp),
                    color = containerColor,
                    border = border
                ) {
                    // The padding sets the chip size, because the Surface wraps its content. White
                    // bold text sits on the violet selected fill, and secondary-colored medium
                    // text is used otherwise.
                    Text(
                        text = label,
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                        color = if (isSelected) Color.White else textSecondary,
                        fontSize = 13.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                    )
                }
            }
        }
    }

    // Divider separating the interval chips from the scheduled-times block.
    HorizontalDivider(thickness = 1.dp, color = appBorder.copy(alpha = 0.5f))
    // The scheduled-sync flag, the list of Int pairs and both callbacks are passed through
    // unchanged. Any edits to the times list come back to the caller only through
    // onScheduledSyncTimesChange.
    WebDavScheduledTimesSection(
        lang = lang,
        enabled = scheduledSyncEnabled,
        onEnabledChange = onScheduledSyncEnabledChange,
        times = scheduledSyncTimes,
        onTimesChange = onScheduledSyncTimesChange,
        switchColors = switchColors
    )
}
