/*
 * Syncs the 30 daily notes ending today by calling ObsidianDailyNotesManager.syncDate on the IO
 * dispatcher, posting progress to batchProgressText and counting successes. Afterwards it clears
 * the syncing flags, reloads lastSyncInfo and writes a status message with the count.
 */
package com.example.ui.screens.settings

import com.example.data.EffectiveDateHelper
import com.example.data.obsidian.ObsidianDailyNotesManager
import com.example.data.obsidian.ObsidianSyncResult
import com.example.tr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runLastThirtyDaysSync(
    context: android.content.Context,
    language: String,
    isSyncing: androidx.compose.runtime.MutableState<Boolean>,
    batchProgressText: androidx.compose.runtime.MutableState<String?>,
    lastSyncInfo: androidx.compose.runtime.MutableState<Triple<Long, String, String>>,
    isStatusError: androidx.compose.runtime.MutableState<Boolean>,
    statusMessage: androidx.compose.runtime.MutableState<String?>
) {
    isSyncing.value = true
    var successCount = 0
    // Computed once, so every date in the loop comes from the same base day.
    val today = EffectiveDateHelper.today(context)
    withContext(Dispatchers.IO) {
        for (i in 0 until 30) {
            // Progress updates must happen on the main thread
            withContext(Dispatchers.Main) { batchProgressText.value = "${i + 1}/30" }
            // i = 0 is today and i = 29 is 29 days back, which shows as progress 30/30.
            val targetDate = today.minusDays(i.toLong())
            val result = ObsidianDailyNotesManager.syncDate(context, targetDate, language)
            if (result is ObsidianSyncResult.Success) {
                successCount++
            }
        }
    }
    // Runs after withContext returns, back on the caller's dispatcher.
    isSyncing.value = false
    batchProgressText.value = null
    lastSyncInfo.value = ObsidianDailyNotesManager.getLastSyncInfo(context)
    // Marked as an error only when no day returned Success.
    isStatusError.value = successCount == 0
    statusMessage.value =
        tr(
            language,
            "Letzte 30 Tage synchronisiert ($successCount Notizen).",
            "ბოლო 30 დღე სინქრონიზებულია ($successCount).",
            "已同步过去 30 天（共 $successCount 篇笔记）。",
            "Last 30 days synced ($successCount notes).",
            "30 derniers jours synchronisés ($successCount notes)."
        )
}
