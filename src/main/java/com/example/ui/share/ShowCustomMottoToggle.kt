/*
 * Switch callback that writes each new checked value into the motto visibility state through
 * setShowCustomMotto.
 */
package com.example.ui.share

import androidx.compose.runtime.MutableState

internal class ShowCustomMottoToggle(
    private val showCustomMottoState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        setShowCustomMotto(showCustomMottoState, checked)
    }
}
