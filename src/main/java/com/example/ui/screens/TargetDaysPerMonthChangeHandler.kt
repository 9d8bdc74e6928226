/*
 * Builds a callback that writes any Int into the monthly target state unchecked.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState

internal fun TargetDaysPerMonthChangeHandler(targetDaysPerMonthState: MutableIntState): (Int) -> Unit =
    { v -> targetDaysPerMonthState.intValue = v }
