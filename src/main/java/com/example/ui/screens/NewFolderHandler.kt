/*
 * Opens the folder dialog with no folder set for editing, so a previously edited folder does not
 * carry over into it.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.HabitFolder

internal class NewFolderHandler(
    private val editingFolder: MutableState<HabitFolder?>,
    private val showFolderDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        editingFolder.value = null
        showFolderDialog.value = true
    }

}
