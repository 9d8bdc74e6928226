/*
 * Callback that removes a reminder time by its list position and ignores positions outside the
 * list.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class ReminderRemove(
    private val remindersList: MutableState<List<String>>,
    private val reminderEnabled: MutableState<Boolean>,
) : Function1<Int, Unit> {
    override fun invoke(i: Int) {
        val timeToRemove = remindersList.value.getOrNull(i)
        // For example, index 2 of [08:00, 09:00] gives null, so nothing changes.
        if (timeToRemove != null) {
            // Removal is by value, so a time listed twice loses only its first occurrence.
            remindersList.value = remindersList.value - timeToRemove
            // Reminders are switched off once the last one is removed
            if (remindersList.value.isEmpty()) {
                reminderEnabled.value = false
            }
        }
    }
}
