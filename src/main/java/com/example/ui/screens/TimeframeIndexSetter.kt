/*
 * A callable object that writes the chosen timeframe index into a MutableIntState, so composables
 * reading it recompose.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState

internal class TimeframeIndexSetter(
    private val selectedTimeframeIndex: MutableIntState
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        selectedTimeframeIndex.intValue = it
    }
}
