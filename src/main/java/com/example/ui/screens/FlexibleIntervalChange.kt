/*
 * Callback that stores the flexible interval flag it receives in Compose state and changes nothing
 * else.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class FlexibleIntervalChange(
    private val isFlexibleInterval: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(newValue: Boolean) {
        isFlexibleInterval.value = newValue
    }
}
