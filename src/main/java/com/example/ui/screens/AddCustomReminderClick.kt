/*
 * Works as a no-argument click callback that changes two shared Compose states, so any composable
 * reading them sees both updates.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class AddCustomReminderClick(
    private val reminderToEditTimeState: MutableState<String?>,
    private val showAddCustomDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Sets the held time to null before raising the dialog flag.
        reminderToEditTimeState.value = null
        showAddCustomDialogState.value = true
    }
}
