/*
 * Builds a callback that writes any Int into the yearly target state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState

internal fun TargetDaysPerYearChangeHandler(targetDaysPerYearState: MutableIntState): (Int) -> Unit =
    { v -> targetDaysPerYearState.intValue = v }
