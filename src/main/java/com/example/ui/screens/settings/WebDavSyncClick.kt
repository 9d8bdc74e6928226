/*
 * Click handler for manual sync. It shows a toast and stops if no network is available; otherwise
 * it launches a forced WebDAV sync in the given scope. After the sync returns, refreshSyncState
 * reloads the shared configured, timestamp, status and error log states. A failed result then
 * pushes its error detail into errorLogToShow, and a toast reports the outcome in the chosen
 * language.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState
import com.example.tr
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WebDavSyncClick(
    private val context: android.content.Context,
    private val lang: String,
    private val coroutineScope: CoroutineScope,
    private val isConfigured: MutableState<Boolean>,
    private val lastSyncTimestamp: MutableState<Long>,
    private val lastSyncStatus: MutableState<String>,
    private val lastErrorLog: MutableState<String>,
    private val errorLogToShow: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Check connectivity before launching the sync
        if (!com.example.data.sync.WebDavSyncManager.isNetworkAvailable(context)) {
            android.widget.Toast.makeText(
                context,
                tr(
                    language = lang,
                    de = "Offline: Keine Internetverbindung vorhanden.",
                    ka = "ოფლაინ: ინტერნეტი არ არის",
                    zh = "离线：无网络连接。",
                    en = "Offline: No internet connection.",
                    fr = "Hors ligne : Aucune connexion."
                ),
                android.widget.Toast.LENGTH_SHORT
            ).show()
            // Returning here launches no coroutine and changes no state; the offline toast is the
            // only effect.
            return
        }

        // The sync runs in the caller's scope, so this handler returns immediately and the work is
        // cancelled along with that scope.
        coroutineScope.launch {
            // Suspends until the manager returns a SyncResult; force = true is passed on every
            // manual click.
            val result = com.example.data.sync.WebDavSyncManager.sync(context, force = true)
            refreshSyncState(context, isConfigured, lastSyncTimestamp, lastSyncStatus, lastErrorLog)
            
            // If sync failed, show the error log
            if (result !is com.example.data.sync.SyncResult.Success) {
                // Prefers the log carried by the result and falls back to the one stored in
                // WebDavSyncPreferences when that is blank. For example, an AuthError with an
                // empty errorLog shows the stored log. Any non-Success result, Offline included,
                // takes this path.
                val detail = result.errorLog.takeIf { it.isNotBlank() } ?: com.example.data.sync.WebDavSyncPreferences.getLastSyncErrorLog(context)
                // If both sources are blank, errorLogToShow keeps its previous value, so an empty
                // log is never opened.
                if (detail.isNotBlank()) {
                    errorLogToShow.value = detail
                }
            }
            
            // Only Offline includes the result's own message. Success and AuthError have fixed
            // texts, and every other result type falls to the generic sync error text.
            val msg = when (result) {
                is com.example.data.sync.SyncResult.Success ->
                    tr(
                        language = lang,
                        de = "Erfolgreich synchronisiert! 🎉",
                        ka = "წარმატებით დასინქრონდა! 🎉",
                        zh = "同步成功！🎉",
                        en = "Synced successfully! 🎉",
                        fr = "Synchronisé ! 🎉"
                    )
                is com.example.data.sync.SyncResult.Offline ->
                    tr(
                        language = lang,
                        de = "Offline: ${result.message}",
                        ka = "ოფლაინ: ${result.message}",
                        zh = "离线：${result.message}",
                        en = "Offline: ${result.message}",
                        fr = "Hors ligne : ${result.message}"
                    )
                is com.example.data.sync.SyncResult.AuthError ->
                    tr(
                        language = lang,
                        de = "Anmeldefehler: Zugangsdaten prüfen",
                        ka = "ავტორიზაციის შეცდომა",
                        zh = "认证失败",
                        en = "Auth error: check credentials",
                        fr = "Erreur d'authentification"
                    )
                else ->
                    tr(
                        language = lang,
                        de = "Synchronisationsfehler",
                        ka = "სინქრონიზაციის შეცდომა",
                        zh = "同步错误",
                        en = "Sync error",
                        fr = "Erreur de synchronisation"
                    )
            }
            // The toast is shown after errorLogToShow is set, so on failure the log state and the
            // message arrive together.
            android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
