/*
 * Renders two settings cards for linking a local Obsidian daily-notes folder and writing data into
 * it. Both are stateless Compose functions that draw only from their parameters and report user
 * actions through callbacks. The vault card shows whether a folder is linked, the last segment of
 * its path, and a button to pick or change it. The sync card shows the last sync time, an evening
 * auto-sync switch and three sync actions. The caller holds all state (link flag, folder,
 * progress, status) and must update it after a callback, and the pair isLinked/isSyncing gates the
 * sync buttons and the date box.
 */
package com.example.ui.screens.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.FolderSpecial
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.ui.theme.appCard
import com.example.ui.theme.dangerRed
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * Card for choosing the vault folder. Its layout switches on isLinked only: the badge, the hint
 * text, the folder box and the button style all branch on that flag, while folderUri is read only
 * when linked. Picking is delegated entirely to onPickFolder, so the card changes only once the
 * caller passes new folderUri/isLinked values.
 */
@Composable
fun ObsidianVaultCard(
    language: String,
    folderUri: String?,
    isLinked: Boolean,
    strokeWidth: Dp,
    borderColor: Color,
    isEInk: Boolean,
    onPickFolder: () -> Unit
) {
    // The border is drawn as a modifier with the same 20dp rounded shape the Card uses, so the
    // outline follows the card's corners; strokeWidth and borderColor come from the caller, which
    // allows a heavier outline where needed.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(strokeWidth, borderColor, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) gives the icon and title all width left over after the status badge,
                // so a long title wraps or shrinks instead of pushing the badge off the row.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.FolderSpecial,
                        contentDescription = null,
                        tint = primaryViolet,
                        modifier = Modifier.size(20.dp)
                    )
                    Text(
                        text = tr(language, "Daily Notes Vault", "Daily Notes საქაღალდე", "每日笔记 Vault", "Daily Notes Vault", "Coffre Daily Notes"),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = textPrimary
                    )
                }
                // Status badge: a faint green fill with green text when linked, the neutral track
                // colour with secondary text otherwise.
                Surface(
                    color = if (isLinked) successGreen.copy(alpha = 0.15f) else progressTrack,
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Text(
                        text = if (isLinked) tr(language, "● Verbunden", "● დაკავშირებულია", "● 已连接", "● Connected", "● Connecté") else tr(language, "○ Nicht verbunden", "○ არ არის მიბმული", "○ 未连接", "○ Not connected", "○ Non connecté"),
                        color = if (isLinked) successGreen else textSecondary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }
            }

            // The explanatory hint appears only before a folder is linked; once linked, the folder
            // box below carries the information instead.
            if (!isLinked) {
                Text(
                    text = tr(language, "Wähle deinen lokalen Obsidian Daily-Notes-Ordner aus. Alle Änderungen bleiben 100 % lokal auf deinem Gerät.", "აირჩიეთ Obsidian-ის ლოკალური საქაღალდე.", "请选择本地 Obsidian Daily Notes 文件夹。所有写入均 100% 本地完成。", "Select your local Obsidian Daily Notes folder. Everything stays 100% local on your device.", "Sélectionnez votre dossier local Obsidian Daily Notes. Tout reste 100 % local."),
                    color = textSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // The green outline is used only when linked and not on E-Ink; on E-Ink the neutral
            // borderColor is used even when linked, keeping the outline in the caller's contrast
            // colour.
            Surface(
                color = if (isLinked) successGreen.copy(alpha = 0.08f) else progressTrack,
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.dp, if (isLinked && !isEInk) successGreen.copy(alpha = 0.35f) else borderColor),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = if (isLinked) {
                        // Shows only the last path segment of the decoded URI. Decoding first
                        // turns encoded separators into real slashes, so a tree URI ending in
                        // "primary%3ADocuments%2FVault" decodes to "...primary:Documents/Vault"
                        // and yields "Vault". If the decoded text has no slash at all, including a
                        // null folderUri, which becomes "", the second argument is returned
                        // instead.
                        android.net.Uri.decode(folderUri ?: "")
                            .substringAfterLast("/", tr(language, "Unbekannt", "უცნობი", "未知", "Unknown", "Inconnu"))
                    } else {
                        tr(language, "Kein Ordner angegeben", "საქაღალდე არ არის მითითებული", "未指定文件夹", "No folder specified", "Aucun dossier spécifié")
                    },
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)
                )
            }

            // Both branches call the same onPickFolder and carry the same test tag, so a UI test
            // finds exactly one folder button in either state; only the styling differs: outlined
            // "change" when linked, filled primary "select" when not.
            if (isLinked) {
                OutlinedButton(
                    onClick = onPickFolder,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .testTag("obsidian_vault_folder_button"),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, borderColor)
                ) {
                    Text(
                        text = tr(language, "Ordner ändern", "საქაღალდის შეცვლა", "更改文件夹", "Change Folder", "Changer de dossier"),
                        fontWeight = FontWeight.Bold
                    )
                }
            } else {
                Button(
                    onClick = onPickFolder,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .testTag("obsidian_vault_folder_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = primaryViolet
                    )
                ) {
                    Text(
                        text = tr(language, "Obsidian Ordner (Vault) wählen", "აირჩიეთ Obsidian საქაღალდე (Vault)", "选择 Obsidian 文件夹 (Vault)", "Select Obsidian Folder (Vault)", "Sélectionner le dossier Obsidian (Vault)"),
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * Card with the sync controls. Every input is hoisted: the caller supplies the last-sync info, the
 * toggle state, the chosen date, whether a sync runs, the progress text and the status message.
 * The three sync buttons and the date box are enabled only when isLinked is true and isSyncing is
 * false, so the user cannot start a second sync while one is running or before a folder exists.
 * Only the first element of lastSyncInfo is read here.
 */
@Composable
fun ObsidianSyncActionCard(
    language: String,
    isLinked: Boolean,
    isEInk: Boolean,
    strokeWidth: Dp,
    borderColor: Color,
    lastSyncInfo: Triple<Long, String, String>,
    isEveningSyncEnabled: Boolean,
    onEveningSyncToggle: (Boolean) -> Unit,
    selectedTargetDate: LocalDate,
    onOpenDatePicker: () -> Unit,
    isSyncing: Boolean,
    batchProgressText: String?,
    statusMessage: String?,
    isStatusError: Boolean,
    onSyncToday: () -> Unit,
    onSyncSelectedDate: () -> Unit,
    onSyncLast30Days: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(strokeWidth, borderColor, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Same weighted title row as the vault card, so the timestamp badge on the right
                // keeps its space.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Sync,
                        contentDescription = null,
                        tint = primaryViolet,
                        modifier = Modifier.size(20.dp)
                    )
                    Text(
                        text = tr(language, "Synchronisation", "სინქრონიზაცია", "同步", "Synchronization", "Synchronisation"),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = textPrimary
                    )
                }
                // The timestamp is passed to java.util.Date, so it is read as milliseconds since
                // the epoch; a value of 0 or below hides the badge entirely.
                val lastTs = lastSyncInfo.first
                if (lastTs > 0) {
                    // remember keyed on lastTs formats the time only when the timestamp changes
                    // rather than on every recomposition. The pattern gives a two-digit day and
                    // month followed by a 24-hour time, with no year.
                    val formatStr = remember(lastTs) {
                        val sdf = SimpleDateFormat("dd.MM., HH:mm", Locale.getDefault())
                        sdf.format(Date(lastTs))
                    }
                    Surface(
                        color = progressTrack,
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Text(
                            text = formatStr,
                            color = textSecondary,
                            fontSize = 11.sp,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                        )
                    }
                }
            }

            // The whole row is clickable as well as the Switch, giving a larger touch target. Both
            // paths send the requested new state to onEveningSyncToggle, and neither changes
            // anything locally, so the switch only moves once the caller passes a new
            // isEveningSyncEnabled.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // The new value is derived from the current parameter, so a tap on the row
                        // behaves exactly like flipping the Switch. This toggle is not gated by
                        // isLinked or isSyncing.
                        val newState = !isEveningSyncEnabled
                        onEveningSyncToggle(newState)
                    }
                    .padding(vertical = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) plus end padding keeps the two text lines from running into the
                // Switch.
                Column(modifier = Modifier.weight(1f).padding(end = 12.dp)) {
                    Text(
                        text = tr(language, "Abendlicher Auto-Sync (22:30 Uhr)", "საღამოს ავტო-სინქი (22:30)", "晚间自动同步 (22:30)", "Evening Auto-Sync (22:30)", "Synchro auto du soir (22h30)"),
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.SemiBold,
                        color = textPrimary
                    )
                    Text(
                        text = tr(language, "Schreibt täglich automatisch deinen Rückblick in die Notiz.", "ყოველდღე 22:30-ზე წერს მიმოხილვას.", "每天 22:30 自动将当日进度写入笔记。", "Automatically writes your daily review every evening.", "Écrit automatiquement votre bilan chaque soir."),
                        style = MaterialTheme.typography.bodySmall,
                        color = textSecondary
                    )
                }
                Switch(
                    checked = isEveningSyncEnabled,
                    onCheckedChange = onEveningSyncToggle,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = primaryViolet,
                        uncheckedThumbColor = textSecondary,
                        uncheckedTrackColor = progressTrack,
                        uncheckedBorderColor = borderColor
                    )
                )
            }

            HorizontalDivider(color = borderColor)

            // When no folder is linked this hint explains why the buttons below are disabled; the
            // buttons are still drawn, just not clickable.
            if (!isLinked) {
                Surface(
                    color = progressTrack,
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = tr(language, "Bitte wähle zuerst deinen Obsidian Daily-Notes-Ordner aus, um die Synchronisation zu aktivieren.", "ჯერ მიუთითეთ Obsidian-ის საქაღალდე", "请先选择 Obsidian Daily Notes 文件夹", "Please select your Obsidian Daily Notes folder first to enable syncing.", "Veuillez d'abord sélectionner votre dossier Obsidian."),
                        color = textSecondary,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(8.dp),
                        textAlign = TextAlign.Center
                    )
                }
            }

            // Today Sync
            Button(
                onClick = onSyncToday,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .testTag("obsidian_sync_today_button"),
                enabled = isLinked && !isSyncing,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = primaryViolet,
                    disabledContainerColor = progressTrack,
                    disabledContentColor = textSecondary
                )
            ) {
                // The spinner with progress text replaces the label only while syncing and when
                // the text contains a slash, for example "3/30". Progress text without a slash
                // falls back to the normal label. The 30-day button reads the same state, so both
                // buttons show the same progress whichever action started it.
                if (isSyncing && batchProgressText != null && batchProgressText.contains("/")) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        CircularProgressIndicator(color = Color.White, modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                        Text(batchProgressText, color = Color.White, fontWeight = FontWeight.Bold, maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
                    }
                } else {
                    Text(
                        text = tr(language, "Aktuelle Daten in Daily-Notiz schreiben (30 sec)", "მიმდინარე მონაცემების ჩაწერა (30 წამში)", "将当前数据写入每日笔记 (20-30 秒)", "Write current data to daily note (20 sec)", "Écrire les données actuelles dans la note quotidienne (20 s)"),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp
                    )
                }
            }

            // Date Picker Row (Selectable Custom Date)
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Tappable date box that opens the caller's picker. clip comes before background
                // so the fill and the ripple stay inside the rounded corners. clickable comes
                // before padding so the padded area also responds to taps. It uses the same
                // enabled rule as the sync buttons, so the date cannot be changed during a sync.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 48.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(progressTrack)
                        .border(1.dp, borderColor, RoundedCornerShape(12.dp))
                        .clickable(
                            enabled = isLinked && !isSyncing,
                            onClick = onOpenDatePicker
                        )
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The icon tint greys out when unlinked, matching the disabled look of the
                    // box.
                    Icon(
                        imageVector = Icons.Default.CalendarToday,
                        contentDescription = null,
                        tint = if (isLinked) primaryViolet else textSecondary,
                        modifier = Modifier.size(16.dp)
                    )
                    Column {
                        Text(text = tr(language, "Datum", "თარიღი", "日期", "Date", "Date"), color = textSecondary, style = MaterialTheme.typography.labelSmall)
                        // The date is always shown as day.month.year with dots, whatever the
                        // device locale; a new formatter is created on each recomposition.
                        Text(
                            text = selectedTargetDate.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                            color = textPrimary,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1
                        )
                    }
                }
                // This button only reports intent; the caller is expected to sync
                // selectedTargetDate, which is shown in the box beside it.
                OutlinedButton(
                    onClick = onSyncSelectedDate,
                    modifier = Modifier
                        .heightIn(min = 48.dp)
                        .testTag("obsidian_sync_date_button"),
                    shape = RoundedCornerShape(12.dp),
                    enabled = isLinked && !isSyncing,
                    border = BorderStroke(1.dp, borderColor)
                ) {
                    // The label switches to a "not available" text when unlinked instead of
                    // relying only on the disabled styling.
                    Text(
                        text = if (isLinked) {
                            tr(language, "Ausgewähltes Datum synchronisieren", "ამორჩეული თარიღის სინქი", "同步所选日期", "Sync selected date", "Synchroniser la date")
                        } else {
                            tr(language, "Sync nicht verfügbar", "სინქი მიუწვდომელია", "同步不可用", "Sync not available", "Synchro non disponible")
                        },
                        color = textSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            // Last 30 days Sync
            OutlinedButton(
                onClick = onSyncLast30Days,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .testTag("obsidian_sync_30days_button"),
                shape = RoundedCornerShape(12.dp),
                enabled = isLinked && !isSyncing,
                border = BorderStroke(1.dp, borderColor)
            ) {
                // Same progress check as the Today button, drawn in primaryViolet because this is
                // an outlined button with no filled background.
                if (isSyncing && batchProgressText != null && batchProgressText.contains("/")) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        CircularProgressIndicator(color = primaryViolet, modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                        Text(batchProgressText, color = primaryViolet, fontWeight = FontWeight.Bold, maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
                    }
                } else {
                    // Label choice when no slash-style progress is shown: syncing without a count
                    // gives a "please wait" text, idle and linked gives the normal action text,
                    // and idle and unlinked gives the "not available" text.
                    Text(
                        text = if (isSyncing) {
                            if (batchProgressText != null && batchProgressText.contains("/")) {
                                tr(language, "Letzte 30 Tage synchronisieren ($batchProgressText)", "ბოლო 30 დღის სინქი ($batchProgressText)", "正在同步过去 30 天 ($batchProgressText)", "Syncing last 30 days ($batchProgressText)", "Synchronisation des 30 derniers jours ($batchProgressText)")
                            } else {
                                tr(language, "Analysiere und schreibe (bitte warten...)", "პროცესია მიმდინარე (დაელოდეთ...)", "正在解析并写入 (请稍候...)", "Parsing & writing (please wait...)", "Analyse et écriture (veuillez patienter...)")
                            }
                        } else {
                            if (isLinked) tr(language, "Rückwirkenden Rückblick der letzten 30 Tage synchronisieren", "ბოლო 30 დღის რეტროსპექციური სინქი", "同步过去 30 天的智盈回溯复盘", "Sync retroactive review of last 30 days", "Synchroniser la rétrospective des 30 derniers jours")
                            else tr(language, "Sync nicht verfügbar", "სინქი მიუწვდომელია", "同步不可用", "Sync not available", "Synchro non disponible")
                        },
                        color = if (isLinked) primaryViolet else textSecondary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp
                    )
                }
            }

            // The status box animates in and out as statusMessage becomes non-null or null. During
            // the exit animation the content is still composed after the message turns null, which
            // is why the text below falls back to "".
            AnimatedVisibility(visible = statusMessage != null) {
                // On E-Ink the box uses a white fill and the caller's border colour, with black
                // text, instead of tinted red or green; isEInk is checked before isStatusError, so
                // on E-Ink errors and successes look the same apart from the message text.
                Surface(
                    color = if (isEInk) Color.White else if (isStatusError) dangerRed.copy(alpha = 0.12f) else successGreen.copy(alpha = 0.12f),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, if (isEInk) borderColor else if (isStatusError) dangerRed.copy(alpha = 0.35f) else successGreen.copy(alpha = 0.35f)),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The empty fallback keeps the Text valid while the box fades out with a null
                    // message.
                    Text(
                        text = statusMessage ?: "",
                        color = if (isEInk) Color.Black else if (isStatusError) dangerRed else successGreen,
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(12.dp),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
