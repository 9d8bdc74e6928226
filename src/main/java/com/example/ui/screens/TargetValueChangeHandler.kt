/*
 * Builds a callback that stores the target value text in state without parsing it.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal fun TargetValueChangeHandler(targetValueStrState: MutableState<String>): (String) -> Unit =
    { v -> targetValueStrState.value = v }
