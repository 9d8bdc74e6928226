/*
 * Passes text to the click-increment callback only if it is empty or a decimal like "2,5";
 * anything else is dropped.
 */
package com.example.ui.screens.createhabit

class IncrementInputFilter(
    private val onClickIncrementChange: (String) -> Unit
) {
    operator fun invoke(input: String) {
        if (input.isEmpty() || input.matches(Regex("^\\d*([.,]\\d*)?$"))) {
            onClickIncrementChange(input)
        }
    }
}
