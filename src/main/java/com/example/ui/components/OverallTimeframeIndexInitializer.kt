/*
 * Returns a newly created observable integer state set to zero on every call, giving independent
 * timeframe indices.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

@Suppress("FunctionName", "NOTHING_TO_INLINE")
private object OverallTimeframeIndexInitializer : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
