/*
 * Creates a new integer state whose starting value is 1 on each call.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

private object CurrentStepFactory : () -> MutableIntState {
    override fun invoke() = mutableIntStateOf(1)
}
