/*
 * Builds a callback that writes each weekly count into state unchecked.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState

internal fun TimesWeeklyChangeHandler(timesWeeklyState: MutableIntState): (Int) -> Unit =
    { v -> timesWeeklyState.intValue = v }
