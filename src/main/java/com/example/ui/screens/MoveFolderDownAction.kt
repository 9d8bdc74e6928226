/*
 * Wraps a downward move of one folder as a no-argument callback that calls moveFolderLocally with
 * up set to false.
 */
package com.example.ui.screens

import com.example.data.HabitFolder

private class MoveFolderDownAction(
    private val folder: HabitFolder,
    private val localFolders: androidx.compose.runtime.MutableState<List<HabitFolder>>,
    private val hasChanges: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        moveFolderLocally(localFolders, hasChanges, folder.id, false)
    }
}
