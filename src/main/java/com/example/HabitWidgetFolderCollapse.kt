/*
 * Toggles a folder's collapsed state, then tells every placed habit widget to reload its list so
 * the change shows; the pending broadcast is released whether or not this succeeds.
 */
package com.example

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context

import com.example.data.FolderStorageHelper
import com.lanvavex.habits.R

internal fun habitWidgetFolderCollapse(
    context: Context,
    folderId: Int,
    pendingResult: BroadcastReceiver.PendingResult
) {
    try {
        FolderStorageHelper.toggleFolderCollapse(context, folderId)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Only instances of this provider are returned; with none placed, the loop below does
        // nothing.
        val widgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, HabitWidgetProvider::class.java)
        )
        // Refresh the habit list of every widget instance
        for (appWidgetId in widgetIds) {
            // Only the list's data is reloaded, not the whole widget layout.
            appWidgetManager
                .notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_habits_list)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        pendingResult.finish()
    }
}
