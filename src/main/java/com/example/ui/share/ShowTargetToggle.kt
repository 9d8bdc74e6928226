/*
 * Switch callback that stores each new checked value in the target visibility state through
 * setShowTarget.
 */
package com.example.ui.share

import androidx.compose.runtime.MutableState

internal class ShowTargetToggle(
    private val showTargetState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        setShowTarget(showTargetState, checked)
    }
}
