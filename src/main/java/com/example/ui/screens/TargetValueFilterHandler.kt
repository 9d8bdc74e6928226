package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.text.Regex

/**
 * Rejects keystrokes that would make the text non-numeric, keeping the previous value instead.
 */
private class TargetValueFilterHandler(private val targetValueStr: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        // Accepts only digits with an optional '.' or ',' decimal separator
        if (input.isEmpty() || input.matches(Regex("^\\d*([.,]\\d*)?$"))) {
            targetValueStr.value = input
        }
    }
}
