/*
 * Opens the slot info dialog by setting its shared visibility flag to true.
 */
package com.example.ui.components.colorpicker

import androidx.compose.runtime.MutableState

internal class ShowSlotInfo(
    private val showSlotInfoDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSlotInfoDialog.value = true
    }
}
