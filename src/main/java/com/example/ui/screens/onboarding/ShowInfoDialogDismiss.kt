/*
 * Dismiss handler that hides the info dialog by setting the showInfoDialog state it was given to
 * false.
 */
package com.example.ui.screens.onboarding

import androidx.compose.runtime.MutableState

internal class ShowInfoDialogDismiss(private val showInfoDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showInfoDialog.value = false
    }
}
