/*
 * Each invocation builds a new MutableState<Boolean> set to false, so separate calls never share a
 * flag.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ShowStartDateWarningDialogInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
