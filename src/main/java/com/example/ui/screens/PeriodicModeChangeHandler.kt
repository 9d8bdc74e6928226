/*
 * Builds a callback that writes each periodic mode string into state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal fun PeriodicModeChangeHandler(periodicModeState: MutableState<String>): (String) -> Unit =
    { m -> periodicModeState.value = m }
