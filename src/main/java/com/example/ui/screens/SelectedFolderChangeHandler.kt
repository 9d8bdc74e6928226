/*
 * A one-argument callback that stores each received folder id, including null, in the shared
 * selected-folder state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class SelectedFolderChangeHandler(private val selectedFolderIdState: MutableState<Int?>) : (Int?) -> Unit {
    /**
     * Null is stored as it is.
     */
    override fun invoke(folderId: Int?) {
        selectedFolderIdState.value = folderId
    }
}
