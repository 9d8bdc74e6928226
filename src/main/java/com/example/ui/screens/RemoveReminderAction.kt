/*
 * Removes the reminder at a list position and switches reminders off when none remain.
 */
package com.example.ui.screens

internal class RemoveReminderAction(private val remindersList: androidx.compose.runtime.MutableState<List<String>>, private val reminderEnabled: androidx.compose.runtime.MutableState<Boolean>) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // An out-of-range index does nothing.
        remindersList.value.getOrNull(index)?.let { timeToRemove ->
            remindersList.value = remindersList.value - timeToRemove
            // Removing a time deletes only its first occurrence, so with duplicate times the first
            // match goes rather than the one at index.
            if (remindersList.value.isEmpty()) {
                reminderEnabled.value = false
            }
        }
    }
}
