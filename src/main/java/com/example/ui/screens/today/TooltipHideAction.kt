/*
 * Callable that hides a tooltip by clearing the shared showTooltip flag; repeated calls change
 * nothing.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState

internal class TooltipHideAction(
    private val showTooltip: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTooltip.value = false
    }
}
