/*
 * Callback that stores the given reminder time for editing and then opens the custom dialog.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class ReminderTimeEdited(
    private val reminderToEditTime: MutableState<String?>,
    private val showAddCustomDialog: MutableState<Boolean>,
) : Function2<Int, String, Unit> {
    override fun invoke(
        i: Int,
        time: String,
    ) {
        // ReminderEditStart sets this same state to null instead.
        reminderToEditTime.value = time
        showAddCustomDialog.value = true
    }
}
