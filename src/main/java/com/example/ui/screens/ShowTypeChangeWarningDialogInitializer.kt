/*
 * Returns a new MutableState<Boolean> holding false on every call, so the flags are independent.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ShowTypeChangeWarningDialogInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
