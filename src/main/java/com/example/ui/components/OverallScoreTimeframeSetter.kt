/*
 * Invoking it with an index stores that index in the wrapped MutableIntState.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableIntState

private class OverallScoreTimeframeSetter(
    private val selectedTimeframeIndex: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        selectedTimeframeIndex.intValue = index
    }
}
