/*
 * No-argument callback that opens the habit selection dialog by setting its visibility state to
 * true.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

class ShowHabitSelectDialogAction(
    private val showHabitSelectDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showHabitSelectDialogDelegate.value = true
    }
}
