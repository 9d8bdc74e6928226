/*
 * Callback that stores a chosen timeframe index into shared int state, without range checking.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState

class TimeframeIndexSetter(private val selectedTimeframeIndex: MutableIntState) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        selectedTimeframeIndex.intValue = index
    }
}
