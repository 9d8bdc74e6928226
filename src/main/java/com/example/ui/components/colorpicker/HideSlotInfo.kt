/*
 * Closes the slot info dialog by setting its shared visibility flag to false.
 */
package com.example.ui.components.colorpicker

import androidx.compose.runtime.MutableState

internal class HideSlotInfo(
    private val showSlotInfoDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSlotInfoDialog.value = false
    }
}
