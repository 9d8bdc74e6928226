/*
 * Only raises the wipe confirmation flag; no data is touched here.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class ShowWipeConfirmAction(private val showWipeConfirm: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showWipeConfirm.value = true
    }
}
