/*
 * Syncs the daily note for the date in selectedTargetDateDelegate and reports the outcome through
 * the passed-in states. The syncing flag brackets the syncDate call, then last-sync info is
 * refreshed and a status message is chosen.
 */
package com.example.ui.screens.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.obsidian.ObsidianDailyNotesManager
import com.example.data.obsidian.ObsidianSyncResult
import com.example.tr
import java.time.LocalDate
import java.time.format.DateTimeFormatter

suspend fun syncSelectedDateNote(
    context: Context,
    language: String,
    isSyncingDelegate: MutableState<Boolean>,
    batchProgressTextDelegate: MutableState<String?>,
    selectedTargetDateDelegate: MutableState<LocalDate>,
    lastSyncInfoDelegate: MutableState<Triple<Long, String, String>>,
    isStatusErrorDelegate: MutableState<Boolean>,
    statusMessageDelegate: MutableState<String?>
) {
    isSyncingDelegate.value = true
    // Clears the batch counter text, since this sync covers a single date.
    batchProgressTextDelegate.value = null
    val targetDate = selectedTargetDateDelegate.value
    val result = ObsidianDailyNotesManager.syncDate(context, targetDate, language)
    isSyncingDelegate.value = false
    // Last-sync info is reloaded after every returned result, whether it succeeded or failed.
    lastSyncInfoDelegate.value = ObsidianDailyNotesManager.getLastSyncInfo(
        context
    )
    // Zero-padded day.month.year, so day 5 of month 3 gives "05.03." followed by the four-digit
    // year.
    val dateStr = targetDate.format(
        DateTimeFormatter.ofPattern("dd.MM.yyyy")
    )
    val isSuccess = result is ObsidianSyncResult.Success
    val isError = result is ObsidianSyncResult.Error
    // A result that is neither Success nor Error leaves the status message and error flag
    // unchanged.
    if (isSuccess) {
        isStatusErrorDelegate.value = false
        statusMessageDelegate.value = tr(
            language,
            "Notiz für $dateStr aktualisiert.",
            "ჩანაწერი $dateStr განახლდა.",
            "$dateStr 的笔记已更新。",
            "Note for $dateStr updated.",
            "Note du $dateStr mise à jour."
        )
    } else if (isError) {
        val msg = result.message
        isStatusErrorDelegate.value = true
        statusMessageDelegate.value = msg
    }
}
