/*
 * Builds a callback that writes each chosen frequency string into state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal fun FrequencyChangeHandler(frequencyState: MutableState<String>): (String) -> Unit =
    { f -> frequencyState.value = f }
