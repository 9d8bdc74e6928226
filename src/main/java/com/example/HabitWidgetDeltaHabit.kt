/*
 * Applies a value change to one habit for a widget broadcast, then releases the broadcast whatever
 * the outcome.
 */
package com.example

import android.content.BroadcastReceiver
import android.content.Context

internal suspend fun habitWidgetDeltaHabit(
    context: Context,
    habitId: Int,
    delta: Float,
    pendingResult: BroadcastReceiver.PendingResult
) {
    try {
        HabitWidgetActions.performDeltaHabit(context, habitId, delta)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Runs on success, failure or coroutine cancellation, so the async broadcast is always
        // ended.
        pendingResult.finish()
    }
}
