/*
 * Builds a callback that writes each period type string into state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal fun PeriodTypeChangeHandler(periodTypeState: MutableState<String>): (String) -> Unit =
    { p -> periodTypeState.value = p }
