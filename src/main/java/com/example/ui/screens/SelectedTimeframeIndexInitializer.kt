/*
 * Initializer that returns a new int state starting at index 0 on every call.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object SelectedTimeframeIndexInitializer : Function0<MutableIntState> {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
