/*
 * Builds a WebDAV sync settings screen as a single lazy-list item, with a status card, a server
 * form and an automation card, plus an error-log dialog and a QR scanner dialog. Each preference
 * is read once into remembered Compose state when the content first enters composition. Edits
 * change only that state until the Save button writes everything back through
 * WebDavSyncPreferences and reschedules the sync workers. The connection check, the Save button
 * and QR import all route the server URL through WebDavDiscoveryHelper. For Save and QR import
 * this goes through resolveEndpointInBackground, which probes the server only when the URL has no
 * path and otherwise passes the sanitized URL on at once.
 */
package com.example.ui.screens.settings

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.data.sync.WebDavClient
import com.example.data.sync.WebDavDiscoveryHelper
import com.example.data.sync.WebDavDiscoveryResult
import com.example.data.sync.WebDavQrParser
import com.example.data.sync.WebDavSyncManager
import com.example.data.sync.WebDavSyncPreferences
import com.example.ui.components.SyncErrorDialog
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.failedRed
import com.example.ui.theme.localEInkMode
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Adds the whole settings page as exactly one item, so the lazy list treats it as a single unit
 * and composes it all at once; onSaved is passed through and invoked only at the end of a save.
 */
fun LazyListScope.webDavSettingsSubpage(
    lang: String,
    onSaved: () -> Unit
) {
    // One item with no key; all state of the page lives inside WebDavSettingsSubpageContent and is
    // dropped if this item leaves composition.
    item {
        WebDavSettingsSubpageContent(lang, onSaved)
    }
}

/**
 * Holds all form and status state for the page and wires the three cards and two dialogs to it;
 * the state objects are shared by closure between the cards, the dialogs and
 * resolveEndpointInBackground.
 */
@Composable
private fun WebDavSettingsSubpageContent(
    lang: String,
    onSaved: () -> Unit
) {
    val context = LocalContext.current
    // Coroutines launched on this scope are cancelled when the composable leaves composition, so a
    // pending discovery or the delayed status refresh stops if the user navigates away.
    val scope = rememberCoroutineScope()
    val isEInk = localEInkMode.current
    // In e-ink mode the card borders get a thicker stroke and a dark colour; otherwise they use
    // the normal theme border.
    val eInkCardBorderWidth = if (isEInk) 1.5.dp else 1.dp
    val eInkCardBorderColor = if (isEInk) Color(0xFF111115) else appBorder

    // Sync State Observer
    val isConfigured = remember { mutableStateOf(WebDavSyncPreferences.isConfigured(context)) }
    // These status snapshots are not observed; they change only when the sync button's delayed
    // refresh or the Save handler re-reads them from preferences.
    val lastSyncTimestamp = remember { mutableStateOf(WebDavSyncPreferences.getLastSyncTimestamp(context)) }
    val lastSyncStatus = remember { mutableStateOf(WebDavSyncPreferences.getLastSyncStatus(context)) }
    val lastErrorLog = remember { mutableStateOf(WebDavSyncPreferences.getLastSyncErrorLog(context)) }
    // Non-null means the error dialog is open and shows this text; setting it back to null closes
    // the dialog.
    val showErrorDialogInfo = remember { mutableStateOf<String?>(null) }
    // Unlike the preference snapshots, this value follows WebDavSyncManager.isSyncing live and
    // drives both the disabled state and the spinner of the manual sync button.
    val isSyncActive by WebDavSyncManager.isSyncing.collectAsState()

    // Form fields start from the stored values, and typing changes only these states; nothing
    // reaches preferences until Save.
    val webDavServerUrl = remember { mutableStateOf(WebDavSyncPreferences.getServerUrl(context)) }
    val webDavUsername = remember { mutableStateOf(WebDavSyncPreferences.getUsername(context)) }
    val webDavPassword = remember { mutableStateOf(WebDavSyncPreferences.getPassword(context)) }
    val webDavSyncFolder = remember { mutableStateOf(WebDavSyncPreferences.getSyncFolder(context)) }
    // Only toggles whether the password field is shown in clear text; it is never persisted.
    val showPasswordInfo = remember { mutableStateOf(false) }

    // Automation options are handed to WebDavAutomationSection and persisted together with the
    // server fields in one saveWebDavConfig call.
    val autoSyncOnChange = remember { mutableStateOf(WebDavSyncPreferences.isAutoSyncOnChange(context)) }
    val syncOnAppStart = remember { mutableStateOf(WebDavSyncPreferences.isSyncOnAppStart(context)) }
    val periodicIntervalMinutes = remember { mutableStateOf(WebDavSyncPreferences.getPeriodicIntervalMinutes(context)) }
    val wifiOnly = remember { mutableStateOf(WebDavSyncPreferences.isWifiOnly(context)) }
    val syncAudioFiles = remember { mutableStateOf(WebDavSyncPreferences.isSyncAudioFiles(context)) }
    val scheduledSyncEnabled = remember { mutableStateOf(WebDavSyncPreferences.isScheduledSyncEnabled(context)) }
    val scheduledSyncTimes = remember { mutableStateOf(WebDavSyncPreferences.getScheduledSyncTimes(context)) }

    // Result line of the connection check; null hides it, and a leading check mark selects the
    // green colour below.
    val testStatusMessage = remember { mutableStateOf<String?>(null) }
    // True while a connection check runs; it disables the check button so two discoveries cannot
    // be started from it at once.
    val isTestingConnection = remember { mutableStateOf(false) }
    // Non-null shows the diagnostic card with this text and its copy button.
    val detailedTestLog = remember { mutableStateOf<String?>(null) }
    // Opens the QR scanner dialog; it is reset both when a code is scanned and when the dialog is
    // dismissed.
    val showQrScanner = remember { mutableStateOf(false) }

    // Built once per composition and passed down so every switch in the automation card uses the
    // same colours.
    val switchColors = SwitchDefaults.colors(
        checkedThumbColor = Color.White,
        checkedTrackColor = primaryViolet,
        uncheckedThumbColor = textSecondary,
        uncheckedTrackColor = progressTrack,
        uncheckedBorderColor = appBorder
    )

    // The three cards are stacked with a fixed 12 dp gap; the dialogs further down sit outside
    // this column.
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // 1. Sync Status
        Card(
            modifier = Modifier.fillMaxWidth()
                .border(eInkCardBorderWidth, eInkCardBorderColor, RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = appCard)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Header row: the title group on the left and the configured badge pushed to the
                // right.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // weight(1f) gives the title group all width the badge does not need, so a
                    // long translated title wraps instead of pushing the badge off the card.
                    Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Icon(Icons.Default.CloudSync, contentDescription = null, modifier = Modifier.size(20.dp), tint = primaryViolet)
                        Text(
                            text = tr(lang, "Synchronisations-Status", "სინქრონიზაციის სტატუსი", "同步状态", "Sync Status", "Statut de synchronisation"),
                            color = textPrimary,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // The badge tint and text both depend only on isConfigured, which reflects the
                    // last saved config, not the unsaved form.
                    Surface(
                        color = if (isConfigured.value) successGreen.copy(alpha = 0.15f) else progressTrack,
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Text(
                            text = if (isConfigured.value) {
                                tr(lang, "Aktiv", "გააქტიურებულია", "已启用", "Active", "Actif")
                            } else {
                                tr(lang, "Nicht konfiguriert", "არაა კონფიგურირებული", "未配置", "Not Configured", "Non configuré")
                            },
                            color = textPrimary,
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
                        )
                    }
                }

                // Last-sync info, the manual sync button and the error-log link appear only once a
                // configuration has been saved.
                if (isConfigured.value) {
                    Column(verticalArrangement = Arrangement.Top) {
                        val lastSyncTimestampVal = lastSyncTimestamp.value
                        // A timestamp of zero or below is shown as the never text; a positive
                        // value is formatted as day.month.year, then hour:minute in 24-hour form
                        // using the device locale.
                        val formattedTimestamp = if (lastSyncTimestampVal > 0) {
                            SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault()).format(Date(lastSyncTimestampVal))
                        } else {
                            tr(lang, "Noch nie", "არასდროს", "从未", "Never", "Jamais")
                        }
                        Text(
                            text = tr(
                                lang,
                                "Zuletzt synchronisiert: $formattedTimestamp",
                                "ბოლო სინქრონიზაცია: $formattedTimestamp",
                                "上次同步：$formattedTimestamp",
                                "Last synced: $formattedTimestamp",
                                "Dernière synchro : $formattedTimestamp"
                            ),
                            color = textPrimary,
                            style = MaterialTheme.typography.bodySmall,
                            fontWeight = FontWeight.SemiBold
                        )
                        // An empty status string shows no line; otherwise it is green if it
                        // contains Erfolgreich, OK or Success in any letter case, and red for any
                        // other text, such as a plain error message.
                        if (lastSyncStatus.value.isNotEmpty()) {
                            Text(
                                text = lastSyncStatus.value,
                                color = if (lastSyncStatus.value.contains("Erfolgreich", ignoreCase = true) || lastSyncStatus.value.contains("OK", ignoreCase = true) || lastSyncStatus.value.contains("Success", ignoreCase = true)) successGreen else failedRed,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }

                    // Enqueues the one-shot worker, then refreshes the four status snapshots 800
                    // ms later on the composition scope; the toast is shown immediately, before
                    // either step has finished.
                    Button(
                        onClick = {
                            com.example.workers.WebDavOneShotSyncWorker.enqueueForScheduledSync(context)
                            val fn = { ->
                                isConfigured.value = WebDavSyncPreferences.isConfigured(context)
                                lastSyncTimestamp.value = WebDavSyncPreferences.getLastSyncTimestamp(context)
                                lastSyncStatus.value = WebDavSyncPreferences.getLastSyncStatus(context)
                                lastErrorLog.value = WebDavSyncPreferences.getLastSyncErrorLog(context)
                            }
                            scope.launch {
                                // The refresh reads whatever the worker has written to preferences
                                // by this moment; results written later show up only after another
                                // refresh such as a save or a new manual sync.
                                kotlinx.coroutines.delay(800)
                                fn()
                            }
                            Toast.makeText(
                                context,
                                tr(
                                    lang,
                                    "Synchronisation wurde im Hintergrund gestartet!",
                                    "სინქრონიზაცია წარმატებით დაიწყო ფონურ რეჟიმში!",
                                    "同步任务已在后台开始！",
                                    "Synchronization started in the background!",
                                    "Synchronisation démarrée en arrière-plan !"
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
                        },
                        modifier = Modifier.fillMaxWidth().testTag("sync_now_button"),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryViolet),
                        enabled = !isSyncActive
                    ) {
                        // While a sync runs the button is disabled and shows a small white spinner
                        // with the progress text instead of the refresh icon.
                        if (isSyncActive) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = Color.White,
                                strokeWidth = 2.dp
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = tr(
                                    lang,
                                    "Synchronisiere Backups...",
                                    "ინიცბედები იტვირთება...",
                                    "正在同步备份...",
                                    "Syncing backups...",
                                    "Synchro en cours..."
                                ),
                                fontWeight = FontWeight.ExtraBold
                            )
                        } else {
                            Icon(Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = tr(
                                    lang,
                                    "Jetzt manuell synchronisieren",
                                    "ახლა ხელით სინქრონიზაცია",
                                    "立即手动同步",
                                    "Sync Manually Now",
                                    "Synchro manuelle maintenant"
                                ),
                                fontWeight = FontWeight.ExtraBold
                            )
                        }
                    }

                    // The link is shown only for a non-blank stored log; clicking copies the
                    // current log text into the dialog state, which opens SyncErrorDialog below.
                    if (lastErrorLog.value.isNotBlank()) {
                        TextButton(
                            onClick = { showErrorDialogInfo.value = lastErrorLog.value },
                            modifier = Modifier.fillMaxWidth().testTag("view_error_log_button")
                        ) {
                            Icon(Icons.Default.BugReport, contentDescription = null, modifier = Modifier.size(16.dp), tint = failedRed)
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(
                                text = tr(
                                    lang,
                                    "Letztes Fehlerprotokoll ansehen",
                                    "ბოლო შეცდმის ლოგის ნახვა",
                                    "查看最新错误日志",
                                    "View Last Error Log",
                                    "Voir le dernier journal d'erreurs"
                                ),
                                color = failedRed,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                } else {
                    // Shown instead of the status details whenever no saved configuration exists.
                    Text(
                        text = tr(
                            lang,
                            "Richte unten deinen Server ein, um die WebDAV-Synchronisation zu aktivieren.",
                            "შეიყვანეთ სერვერის მონაცემები ქვემოთ სინქრონიზაციის ჩასართავად.",
                            "在下方填写服务器信息以启用 WebDAV 同步。",
                            "Enter your server details below to enable WebDAV sync.",
                            "Saisissez vos informations ci-dessous pour activer WebDAV."
                        ),
                        color = textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }

        // 2. Server Configurations
        Card(
            modifier = Modifier.fillMaxWidth()
                .border(eInkCardBorderWidth, eInkCardBorderColor, RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = appCard)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Changing the URL, username or password clears the previous check result so it
                // cannot describe other credentials; changing the sync folder keeps it because
                // discovery does not use the folder.
                WebDavServerInputSection(
                    lang = lang,
                    serverUrl = webDavServerUrl.value,
                    onServerUrlChange = {
                        webDavServerUrl.value = it
                        testStatusMessage.value = null
                    },
                    username = webDavUsername.value,
                    onUsernameChange = {
                        webDavUsername.value = it
                        testStatusMessage.value = null
                    },
                    syncFolder = webDavSyncFolder.value,
                    onSyncFolderChange = { webDavSyncFolder.value = it },
                    password = webDavPassword.value,
                    onPasswordChange = {
                        webDavPassword.value = it
                        testStatusMessage.value = null
                    },
                    showPassword = showPasswordInfo.value,
                    onToggleShowPassword = { showPasswordInfo.value = !showPasswordInfo.value },
                    onOpenQrScanner = { showQrScanner.value = true }
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Runs discovery with the current form values and clears the old message and
                    // log first, so the result area is empty while the check is running.
                    OutlinedButton(
                        onClick = {
                            isTestingConnection.value = true
                            testStatusMessage.value = null
                            detailedTestLog.value = null
                            scope.launch {
                                // Each of the three result types fills the message, and the last
                                // two also fill the diagnostic log; the finally block re-enables
                                // the button in every case.
                                try {
                                    val result = WebDavDiscoveryHelper.discover(
                                        webDavServerUrl.value,
                                        webDavUsername.value,
                                        webDavPassword.value
                                    )
                                    when (result) {
                                        is WebDavDiscoveryResult.Success -> {
                                            // Only the form field takes the resolved URL;
                                            // preferences are written only by the Save button.
                                            webDavServerUrl.value = result.resolvedUrl
                                            // The optional hint is added in parentheses after the
                                            // message, and diagnosticHint, when present, goes on a
                                            // new line; a null hint adds nothing.
                                            val hintSuffix = result.hint?.let { " ($it)" } ?: ""
                                            val baseMsg = tr(
                                                lang,
                                                "✓ Verbindung gefunden und gespeichert!$hintSuffix",
                                                "✓ კავშირი წარმატებით აღმოჩენილია და შენახულია!$hintSuffix",
                                                "✓ 已找到并保存 WebDAV 连接！$hintSuffix",
                                                "✓ Connection found and saved!$hintSuffix",
                                                "✓ Connexion trouvée et enregistrée !$hintSuffix"
                                            )
                                            testStatusMessage.value = result.diagnosticHint?.let { "$baseMsg\n$it" } ?: baseMsg
                                        }
                                        is WebDavDiscoveryResult.AuthRequired -> {
                                            // The URL field takes the candidate URL, and the text
                                            // is the result's message and hint on two lines; its
                                            // colour is green only if result.message itself begins
                                            // with a check mark.
                                            webDavServerUrl.value = result.candidateUrl
                                            testStatusMessage.value = "${result.message}\n${result.diagnosticHint}"
                                            detailedTestLog.value = result.errorLog
                                        }
                                        is WebDavDiscoveryResult.Failed -> {
                                            // Failures are prefixed with a cross mark, so they
                                            // render red, and a non-null diagnostic hint is added
                                            // on its own line.
                                            testStatusMessage.value = "✗ ${result.errorMessage}" + (if (result.diagnosticHint != null) "\n💡 ${result.diagnosticHint}" else "")
                                            detailedTestLog.value = result.errorLog
                                        }
                                    }
                                } catch (e: Exception) {
                                    // If the exception has no message, its class name is used, so
                                    // the status line is never left with an empty detail.
                                    val detailMsg = e.message ?: e.javaClass.simpleName
                                    // Builds a diagnostic log from the exception class, message
                                    // and full stack trace so the user can copy it from the
                                    // diagnostic card.
                                    detailedTestLog.value = buildString {
                                        appendLine("--- CONNECTION LOG ---")
                                        appendLine("--- INTERRUPT ---")
                                        appendLine("[CRASH] Main Exception: ${e.javaClass.simpleName}: $detailMsg")
                                        appendLine("Stacktrace:\n${e.stackTraceToString()}")
                                    }
                                    testStatusMessage.value = "✗ ${tr(lang, "Kritischer Fehler:", "კრიტიკული შეცდომა:", "严重错误：", "Critical error:", "Erreur critique :")} $detailMsg"
                                } finally {
                                    // Runs on success, on failure and after the catch, so the
                                    // button cannot stay disabled after a check.
                                    isTestingConnection.value = false
                                }
                            }
                        },
                        modifier = Modifier.testTag("test_connection_button"),
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, eInkCardBorderColor),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = textPrimary),
                        enabled = !isTestingConnection.value
                    ) {
                        // While testing, a spinner and the testing label replace the settings icon
                        // and label.
                        if (isTestingConnection.value) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                strokeWidth = 2.dp,
                                color = textPrimary
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(tr(lang, "Prüfe...", "მოწმდება...", "测试中...", "Testing...", "Test..."))
                        } else {
                            Icon(Icons.Default.Settings, contentDescription = null, modifier = Modifier.size(16.dp))
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(tr(lang, "Verbindung prüfen", "სერვერის შენგა", "检查连接", "Check Connection", "Vérifier la connexion"))
                        }
                    }

                    // Beside the button: weight with fill = false lets the text take at most the
                    // remaining row width and wrap, without stretching when it is short.
                    if (testStatusMessage.value != null) {
                        val statusText = testStatusMessage.value!!
                        // Colour is chosen only by the first character: the Success branch always
                        // starts with a check mark, the Failed and exception texts start with a
                        // cross mark.
                        val isSuccess = statusText.startsWith("✓")
                        Text(
                            text = statusText,
                            color = if (isSuccess) successGreen else failedRed,
                            style = MaterialTheme.typography.bodySmall,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier
                                .weight(1f, fill = false)
                                .padding(start = 8.dp)
                        )
                    }
                }

                // The diagnostic card appears whenever a check produced a log, which happens for
                // AuthRequired, Failed and thrown exceptions.
                if (detailedTestLog.value != null) {
                    val logText = detailedTestLog.value!!
                    Surface(
                        color = failedRed.copy(alpha = 0.08f),
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, failedRed.copy(alpha = 0.35f)),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("webdav_diagnostic_error_card")
                    ) {
                        Column(
                            modifier = Modifier.padding(12.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                Icon(Icons.Default.Error, contentDescription = null, modifier = Modifier.size(16.dp), tint = failedRed)
                                Text(
                                    text = tr(
                                        lang,
                                        "Verbindungs-Diagnoseprotokoll",
                                        "კავშირის დიაგნოსტიკის ჟურნალი",
                                        "连接诊断日志",
                                        "Connection Diagnostic Log",
                                        "Journal du diagnostic de connexion"
                                    ),
                                    style = MaterialTheme.typography.labelMedium,
                                    fontWeight = FontWeight.ExtraBold,
                                    color = failedRed
                                )
                            }
                            // Monospace at 10 sp keeps stack-trace and log columns aligned and
                            // lets long logs fit on small screens.
                            Text(
                                text = logText,
                                fontSize = 10.sp,
                                fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace,
                                color = Color(0xFF4A4A4A),
                                lineHeight = 14.sp
                            )
                            // Copies the log text captured at this composition to the system
                            // clipboard as plain text, then confirms with a short toast.
                            Button(
                                onClick = {
                                    val clipboard = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                                    val clip = android.content.ClipData.newPlainText("WebDAV Diagnostic Log", logText)
                                    clipboard.setPrimaryClip(clip)
                                    Toast.makeText(
                                        context,
                                        tr(
                                            lang,
                                            "Protokoll in Zwischenablage kopiert!",
                                            "ჟურნალი დაკოპიდა ბუფერში!",
                                            "日志已复制到剪贴板！",
                                            "Log copied to clipboard!",
                                            "Journal copié dans le presse-papiers !"
                                        ),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                },
                                modifier = Modifier.fillMaxWidth().height(36.dp),
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = appCard),
                                border = BorderStroke(1.dp, appBorder)
                            ) {
                                Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(12.dp), tint = textPrimary)
                                Spacer(modifier = Modifier.width(6.dp))
                                Text(
                                    text = tr(lang, "Log kopieren", "ჟურნალის კოპირება", "复制日志", "Copy Log", "Copier le journal"),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = textPrimary
                                )
                            }
                        }
                    }
                }
            }
        }

        // 3. Synchronization Settings
        Card(
            modifier = Modifier.fillMaxWidth()
                .border(eInkCardBorderWidth, eInkCardBorderColor, RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = appCard)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // All automation values are kept in this composable's state; the section only
                // reports changes through the callbacks.
                WebDavAutomationSection(
                    lang = lang,
                    autoSyncOnChange = autoSyncOnChange.value,
                    onAutoSyncOnChangeChange = { autoSyncOnChange.value = it },
                    syncOnAppStart = syncOnAppStart.value,
                    onSyncOnAppStartChange = { syncOnAppStart.value = it },
                    wifiOnly = wifiOnly.value,
                    onWifiOnlyChange = { wifiOnly.value = it },
                    syncAudioFiles = syncAudioFiles.value,
                    onSyncAudioFilesChange = { syncAudioFiles.value = it },
                    intervalMinutes = periodicIntervalMinutes.value,
                    onIntervalMinutesChange = { periodicIntervalMinutes.value = it },
                    scheduledSyncEnabled = scheduledSyncEnabled.value,
                    onScheduledSyncEnabledChange = { scheduledSyncEnabled.value = it },
                    scheduledSyncTimes = scheduledSyncTimes.value,
                    onScheduledSyncTimesChange = { scheduledSyncTimes.value = it },
                    switchColors = switchColors
                )

                // Saving first resolves the URL; for a bare host the save runs later, when
                // discovery finishes, and the callback then reads the form states as they are at
                // that time.
                Button(
                    onClick = {
                        resolveEndpointInBackground(
                            scope = scope,
                            serverUrl = webDavServerUrl,
                            username = webDavUsername,
                            password = webDavPassword
                        ) { cleanCombinedUrl ->
                            WebDavSyncPreferences.saveWebDavConfig(
                                context = context,
                                serverUrl = cleanCombinedUrl,
                                username = webDavUsername.value,
                                password = webDavPassword.value,
                                syncFolder = webDavSyncFolder.value,
                                autoSyncOnChange = autoSyncOnChange.value,
                                syncOnAppStart = syncOnAppStart.value,
                                periodicIntervalMinutes = periodicIntervalMinutes.value,
                                wifiOnly = wifiOnly.value,
                                syncAudioFiles = syncAudioFiles.value,
                                scheduledSyncEnabled = scheduledSyncEnabled.value,
                                scheduledSyncTimes = scheduledSyncTimes.value
                            )
                            // Re-reads the status snapshots right after writing, so the status
                            // card switches to the configured view in the same click.
                            isConfigured.value = WebDavSyncPreferences.isConfigured(context)
                            lastSyncTimestamp.value = WebDavSyncPreferences.getLastSyncTimestamp(context)
                            lastSyncStatus.value = WebDavSyncPreferences.getLastSyncStatus(context)
                            lastErrorLog.value = WebDavSyncPreferences.getLastSyncErrorLog(context)
                            Toast.makeText(
                                context,
                                tr(
                                    lang,
                                    "WebDAV-Einstellungen erfolgreich gespeichert!",
                                    "WebDAV კონფიგურაცია წარმატებით შენახულია!",
                                    "WebDAV 设置保存成功！",
                                    "WebDAV Settings saved successfully!",
                                    "Paramètres WebDAV enregistrés !"
                                ),
                                Toast.LENGTH_SHORT
                            ).show()

                            // Reschedule in background
                            com.example.workers.WebDavPeriodicSyncWorker.schedule(context, periodicIntervalMinutes.value, wifiOnly.value)
                            // Both scheduler calls come after saveWebDavConfig; the periodic
                            // worker gets the interval and Wi-Fi flag directly, while scheduleAll
                            // receives only the context.
                            com.example.data.sync.WebDavScheduledSyncScheduler.scheduleAll(context)

                            // Called last, after the config is written and the workers are
                            // rescheduled.
                            onSaved()
                        }
                    },
                    modifier = Modifier.fillMaxWidth().testTag("save_webdav_config_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryViolet)
                ) {
                    // Save button content is static; unlike the sync and check buttons it shows no
                    // progress state while discovery runs.
                    Icon(Icons.Default.Save, contentDescription = null, modifier = Modifier.size(18.dp))
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = tr(
                            lang,
                            "Einstellungen speichern",
                            "კონფიგურაციის შენახვა",
                            "保存设置",
                            "Save Settings",
                            "Enregistrer"
                        ),
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            }
        }
    }

    // Error Log Viewer Dialog
    if (showErrorDialogInfo.value != null) {
        // The dialog receives the text copied when the link was clicked, so a later refresh of
        // lastErrorLog does not change an open dialog.
        SyncErrorDialog(
            errorLog = showErrorDialogInfo.value!!,
            onDismiss = { showErrorDialogInfo.value = null }
        )
    }

    // The scanner dialog is closed first on any scan, so a result that fails to parse still
    // returns the user to the form.
    if (showQrScanner.value) {
        WebDavQrScannerDialog(
            lang = lang,
            onCodeScanned = { scannedText ->
                showQrScanner.value = false
                val parsed = WebDavQrParser.parse(scannedText)
                if (parsed != null) {
                    // The URL is always replaced, but the username, password and folder are
                    // replaced only by non-blank values, so a QR code that holds just a URL keeps
                    // the credentials already typed.
                    webDavServerUrl.value = parsed.serverUrl
                    if (parsed.username.isNotBlank()) webDavUsername.value = parsed.username
                    if (parsed.password.isNotBlank()) webDavPassword.value = parsed.password
                    parsed.syncFolder?.let {
                        if (it.isNotBlank()) webDavSyncFolder.value = it
                    }
                    // After a successful parse, the URL is resolved in the background with an
                    // empty onFound, so only the URL field changes and nothing is saved until the
                    // user taps Save.
                    Toast.makeText(
                        context,
                        tr(lang, "QR-Code erkannt!", "QR წაკითხულია!", "已识别二维码！", "QR Code detected!", "QR Code détecté !"),
                        Toast.LENGTH_SHORT
                    ).show()

                    // Trigger resolution automatically in background
                    resolveEndpointInBackground(
                        scope = scope,
                        serverUrl = webDavServerUrl,
                        username = webDavUsername,
                        password = webDavPassword,
                        onFound = { }
                    )
                } else {
                    // A scan that WebDavQrParser cannot parse leaves all form fields unchanged and
                    // shows a long toast.
                    Toast.makeText(
                        context,
                        tr(
                            lang,
                            "Keine WebDAV-Daten im QR-Code gefunden",
                            "QR არ შეიცავს WebDAV მონაცემებს",
                            "未识别到 WebDAV 信息",
                            "No WebDAV info found in QR",
                            "Aucune info WebDAV"
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
            },
            onDismiss = {
                showQrScanner.value = false
            }
        )
    }
}

internal fun resolveEndpointInBackground(
    scope: CoroutineScope,
    serverUrl: MutableState<String>,
    username: MutableState<String>,
    password: MutableState<String>,
    onFound: (String) -> Unit
) {
    val cleanUrl = WebDavClient.sanitizeUrl(serverUrl.value)
    serverUrl.value = cleanUrl
    // Only the two lowercase scheme prefixes are removed, and all trailing slashes go, so a single
    // slash left in the remainder means the URL already has a path.
    val cleanDomain = cleanUrl.removePrefix("https://").removePrefix("http://").trimEnd('/')
    // Only a bare host was entered: probe the server for its WebDAV endpoint
    if (!cleanDomain.contains("/") && cleanUrl.isNotBlank()) {
        scope.launch {
            // Discovery uses the current username and password states, so credentials typed or
            // imported before this call are the ones sent.
            val result = WebDavDiscoveryHelper.discover(
                cleanUrl,
                username.value,
                password.value
            )
            // Success gives the resolved URL and AuthRequired gives the candidate; any other
            // result, such as Failed, keeps the sanitized URL, so onFound always receives a usable
            // value.
            val foundUrl = when (result) {
                is WebDavDiscoveryResult.Success -> result.resolvedUrl
                is WebDavDiscoveryResult.AuthRequired -> result.candidateUrl
                else -> cleanUrl
            }
            // The field is updated before onFound runs, so a callback reading serverUrl sees the
            // same URL it was passed.
            serverUrl.value = foundUrl
            onFound(foundUrl)
        }
    } else {
        // For a URL with a path, or a blank one, onFound runs synchronously within the caller's
        // click handler.
        onFound(cleanUrl)
    }
}
