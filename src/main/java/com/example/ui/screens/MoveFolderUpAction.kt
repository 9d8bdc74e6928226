/*
 * Wraps an upward move of one folder as a no-argument callback that calls moveFolderLocally with
 * up set to true.
 */
package com.example.ui.screens

import com.example.data.HabitFolder

private class MoveFolderUpAction(
    private val folder: HabitFolder,
    private val localFolders: androidx.compose.runtime.MutableState<List<HabitFolder>>,
    private val hasChanges: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        moveFolderLocally(localFolders, hasChanges, folder.id, true)
    }
}
