/*
 * Builds a callback that writes each specific type string into state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal fun SpecificTypeChangeHandler(specificTypeState: MutableState<String>): (String) -> Unit =
    { t -> specificTypeState.value = t }
