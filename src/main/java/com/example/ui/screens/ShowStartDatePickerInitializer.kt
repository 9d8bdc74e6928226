/*
 * Every call creates its own MutableState<Boolean> starting at false, so no two callers share a
 * flag.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ShowStartDatePickerInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
