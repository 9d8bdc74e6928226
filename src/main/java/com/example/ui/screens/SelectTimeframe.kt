/*
 * Callback that stores a chosen timeframe index in shared Compose state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState

class SelectTimeframe(private val selectedTimeframeIndex: MutableIntState) : (Int) -> Unit {
    override fun invoke(i: Int) {
        selectedTimeframeIndex.intValue = i
    }
}
