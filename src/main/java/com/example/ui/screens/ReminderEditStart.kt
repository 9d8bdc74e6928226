/*
 * Callback that opens the custom dialog with the edit time cleared, unlike ReminderTimeEdited,
 * which passes a time.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class ReminderEditStart(
    private val reminderToEditTime: MutableState<String?>,
    private val showAddCustomDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        reminderToEditTime.value = null
        showAddCustomDialog.value = true
    }
}
