/*
 * Builds a callback that stores the long-press increment text in state without parsing it.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal fun LongPressIncrementChangeHandler(longPressIncrementStrState: MutableState<String>): (String) -> Unit =
    { v -> longPressIncrementStrState.value = v }
