/*
 * Passes text to the long-press increment callback only when it is empty or digits with at most
 * one "." or "," separator.
 */
package com.example.ui.screens.createhabit

class LongPressIncrementInputFilter(
    private val onLongPressIncrementChange: (String) -> Unit
) {
    operator fun invoke(input: String) {
        if (input.isEmpty() || input.matches(Regex("^\\d*([.,]\\d*)?$"))) {
            onLongPressIncrementChange(input)
        }
    }
}
