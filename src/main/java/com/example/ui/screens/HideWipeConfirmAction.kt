/*
 * Dismisses the wipe confirmation by setting shared showWipeConfirm state to false.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class HideWipeConfirmAction(
    private val showWipeConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showWipeConfirm.value = false
    }
}
