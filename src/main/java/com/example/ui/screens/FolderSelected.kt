/*
 * Callback that stores the selected folder id, or null when none is chosen, in Compose state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class FolderSelected(
    private val selectedFolderId: MutableState<Int?>,
) : Function1<Int?, Unit> {
    override fun invoke(folderId: Int?) {
        selectedFolderId.value = folderId
    }
}
