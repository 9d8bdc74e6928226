/*
 * Callback that only ever sets its bound flag to true, never back to false.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowAddRewardDialogOpener(
    private val showAddRewardDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAddRewardDialog.value = true
    }
}
