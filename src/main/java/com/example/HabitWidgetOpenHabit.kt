/*
 * Opens the app from a widget tap on a habit, sending numeric habits straight to value entry
 * through an action and a habit id extra.
 */
package com.example

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.example.data.AppDatabase

internal suspend fun habitWidgetOpenHabit(
    db: AppDatabase,
    habitId: Int,
    context: Context,
    pendingResult: BroadcastReceiver.PendingResult
) {
    try {
        // An unknown id returns early, and the finally block still finishes the broadcast.
        val h = db.habitDao().getHabitByIdSuspend(habitId) ?: return

        // Numeric habits open straight into value entry
        val isNumeric = h.type == "NUMBER" || h.type == "NUMERICAL" ||
            (h.targetValue > 1f && h.type != "BINARY")

        val intent = Intent(context, MainActivity::class.java)
        // For example, a habit of type COUNT with target 5 counts as numeric; a BINARY habit never
        // does and just opens the main screen.
        if (isNumeric) {
            intent.action = "com.example.widget.ACTION_WIDGET_ADD_VALUE"
            intent.putExtra("com.example.widget.EXTRA_HABIT_ID", habitId)
        }

        // NEW_TASK is needed to start an activity from a non-activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        pendingResult.finish()
    }
}
