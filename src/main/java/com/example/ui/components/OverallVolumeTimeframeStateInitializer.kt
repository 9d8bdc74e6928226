/*
 * Returns a newly created MutableIntState initialized to 0 whenever it is invoked.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

private object OverallVolumeTimeframeStateInitializer : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
