/*
 * Syncs today's note and reports the outcome through the passed-in states. The syncing flag is set
 * around the syncToday call, and last-sync info is reloaded afterwards. The status becomes a
 * localized success text or the error's own message.
 */
package com.example.ui.screens.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.obsidian.ObsidianDailyNotesManager
import com.example.data.obsidian.ObsidianSyncResult
import com.example.tr

suspend fun syncTodayNote(
    context: Context,
    language: String,
    isSyncingDelegate: MutableState<Boolean>,
    batchProgressTextDelegate: MutableState<String?>,
    lastSyncInfoDelegate: MutableState<Triple<Long, String, String>>,
    isStatusErrorDelegate: MutableState<Boolean>,
    statusMessageDelegate: MutableState<String?>
) {
    isSyncingDelegate.value = true
    // Clears the batch counter text, since this sync covers only one note.
    batchProgressTextDelegate.value = null
    val result = ObsidianDailyNotesManager.syncToday(context, language)
    isSyncingDelegate.value = false
    lastSyncInfoDelegate.value = ObsidianDailyNotesManager.getLastSyncInfo(
        context
    )
    val isSuccess = result is ObsidianSyncResult.Success
    val isError = result is ObsidianSyncResult.Error
    if (isSuccess) {
        // The success text names the synced file taken from the result.
        val msg = result.fileName
        isStatusErrorDelegate.value = false
        // German, Georgian, Chinese, English and French variants are handed to tr with the
        // language, and the Georgian text omits the file name.
        statusMessageDelegate.value = tr(
            language,
            "Heutige Notiz '$msg' aktualisiert.",
            "დღევანდელი ჩანაწერი განახლდა.",
            "今日笔记 '$msg' 已更新。",
            "Today's note '$msg' updated.",
            "Note du jour '$msg' mise à jour."
        )
    } else if (isError) {
        // Errors show the manager's message as is, with no translation, and set the error flag.
        val msg = result.message
        isStatusErrorDelegate.value = true
        statusMessageDelegate.value = msg
    }
}
