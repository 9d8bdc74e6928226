/*
 * Writes each edited sync folder value straight into its shared state, without clearing the test
 * status.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

class SyncFolderChanged(
    private val syncFolderDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        syncFolderDelegate.value = value
    }
}
