/*
 * Invoking it sets the shared select-dialog flag to true; it never resets it.
 */
package com.example.ui.screens.createhabit

import androidx.compose.runtime.MutableState

private class ShowSelectDialogAction(private val showSelectDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
                showSelectDialog.value = true
    }
}
