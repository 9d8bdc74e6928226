/*
 * Dismisses the archive delete confirmation by setting the shared pending habit back to null,
 * deleting nothing.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

import com.example.data.Habit

internal class ArchivedHabitsCancelClick(
    private val showDeleteConfirmInArchive: MutableState<Habit?>,
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirmInArchive.value = null
    }
}
