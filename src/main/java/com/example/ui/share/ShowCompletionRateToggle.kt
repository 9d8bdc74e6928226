/*
 * Switch callback that writes each new checked value into the completion-rate visibility state
 * through setShowCompletionRate.
 */
package com.example.ui.share

import androidx.compose.runtime.MutableState

internal class ShowCompletionRateToggle(
    private val showCompletionRateState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        setShowCompletionRate(showCompletionRateState, checked)
    }
}
