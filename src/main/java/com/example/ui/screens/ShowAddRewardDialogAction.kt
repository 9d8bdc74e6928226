/*
 * Requests the add-reward dialog by setting its visibility flag to true; it never clears it.
 */
package com.example.ui.screens

internal class ShowAddRewardDialogAction(private val showAddRewardDialog: androidx.compose.runtime.MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showAddRewardDialog.value = true }
}
