/*
 * Each call raises the shared count by one, but only while it is below maxVal; with maxVal 6, 5
 * becomes 6, then stays 6.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableIntState

private class IncrementFreqCount(
    private val maxVal: Int,
    private val freqCountState: MutableIntState
) : () -> Unit {
    override fun invoke() {
                                    if (freqCountState.intValue < maxVal) freqCountState.intValue++
                                }
}
