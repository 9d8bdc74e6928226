/*
 * Clears the shared tooltip flag, hiding any tooltip that reads it.
 */
package com.example.ui.screens.createhabit

import androidx.compose.runtime.MutableState

class DismissTooltipLambda(
    private val showTooltip: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTooltip.value = false
    }
}
