/*
 * Starts editing a reminder by storing its time string, then raising the flag that shows the
 * add-custom dialog for it.
 */
package com.example.ui.screens

internal class ReminderTimeEditAction(private val reminderToEditTime: androidx.compose.runtime.MutableState<String?>, private val showAddCustomDialog: androidx.compose.runtime.MutableState<Boolean>) : (Int, String) -> Unit {
    override fun invoke(index: Int, time: String) {
        reminderToEditTime.value = time
        showAddCustomDialog.value = true
    }
}
