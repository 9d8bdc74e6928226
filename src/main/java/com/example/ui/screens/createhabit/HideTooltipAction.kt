/*
 * Callable object that hides a tooltip by setting its shared visibility flag to false.
 */
package com.example.ui.screens.createhabit

import androidx.compose.runtime.MutableState

internal class HideTooltipAction(
    private val showTooltip: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showTooltip.value = false
    }
}
