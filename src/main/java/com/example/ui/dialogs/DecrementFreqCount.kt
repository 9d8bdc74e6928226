/*
 * Each call lowers the shared count by one, but only while it is above minVal; with minVal 1, 2
 * becomes 1, then stays 1.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableIntState

private class DecrementFreqCount(
    private val minVal: Int,
    private val freqCountState: MutableIntState
) : () -> Unit {
    override fun invoke() {
                                    if (freqCountState.intValue > minVal) freqCountState.intValue--
                                }
}
