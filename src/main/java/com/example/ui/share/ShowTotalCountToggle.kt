/*
 * Switch callback that writes each new checked value into the total-count visibility state through
 * setShowTotalCount.
 */
package com.example.ui.share

import androidx.compose.runtime.MutableState

internal class ShowTotalCountToggle(
    private val showTotalCountState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        setShowTotalCount(showTotalCountState, checked)
    }
}
