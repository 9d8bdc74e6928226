package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.text.Regex

/**
 * Filters click increment edits, leaving the old text when input is not numeric.
 */
private class ClickIncrementFilterHandler(private val clickIncrementStr: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        // Accepts only digits with an optional '.' or ',' decimal separator
        if (input.isEmpty() || input.matches(Regex("^\\d*([.,]\\d*)?$"))) {
            clickIncrementStr.value = input
        }
    }
}
