/*
 * Builds a callback that writes each unit string into the given state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal fun UnitChangeHandler(unitState: MutableState<String>): (String) -> Unit =
    { u -> unitState.value = u }
