/*
 * Selecting a frequency option stores its key, then coerces the shared count into that key's range
 * so the mode and the count stay consistent.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private class FrequencyOptionClick(
    private val key: String,
    private val frequencyState: MutableState<String>,
    private val freqCountState: MutableIntState
) : () -> Unit {
    override fun invoke() {
                            frequencyState.value = key
                            // For example, a count of 30 becomes 6 for weekly, 28 for monthly and
                            // stays 30 for yearly; INTERVAL needs at least 2, and any other key
                            // resets to 1.
                            freqCountState.intValue = when (key) {
                                "TIMES_WEEKLY" -> freqCountState.intValue.coerceIn(1, 6)
                                "TIMES_MONTHLY" -> freqCountState.intValue.coerceIn(1, 28)
                                "TIMES_YEARLY" -> freqCountState.intValue.coerceIn(1, 365)
                                "INTERVAL" -> freqCountState.intValue.coerceAtLeast(2)
                                else -> 1
                            }
                        }
}
