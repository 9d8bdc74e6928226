/*
 * Creates a fresh observable integer state on each call, starting at 1 rather than 0.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object CurrentStepStateFactory : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(1)
}
