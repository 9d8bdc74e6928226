/*
 * Toggles completion for a whole folder from a widget broadcast, logging errors and always
 * finishing the pending broadcast.
 */
package com.example

import android.content.BroadcastReceiver
import android.content.Context

internal suspend fun habitWidgetFolderCompletion(
    context: Context,
    folderId: Int,
    pendingResult: BroadcastReceiver.PendingResult
) {
    try {
        HabitWidgetActions.performToggleFolderCompletion(context, folderId)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        pendingResult.finish()
    }
}
