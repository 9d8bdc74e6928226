/*
 * Creates a fresh nullable String state, starting at null, each time it is invoked.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ReminderToEditTimeState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> =
        mutableStateOf<String?>(null)
}
