/*
 * Switch callback that stores each new checked value in the streak visibility state through
 * setShowStreak.
 */
package com.example.ui.share

import androidx.compose.runtime.MutableState

internal class ShowStreakToggle(
    private val showStreakState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        setShowStreak(showStreakState, checked)
    }
}
