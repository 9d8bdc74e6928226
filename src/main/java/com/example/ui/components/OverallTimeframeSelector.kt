/*
 * Stores the given index straight into the wrapped mutable state, unchecked; anything reading that
 * state sees the change.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableIntState

@Suppress("FunctionName", "NOTHING_TO_INLINE")
private class OverallTimeframeSelector(
    private val selectedTimeframeIndex: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        selectedTimeframeIndex.intValue = index
    }
}
