/*
 * Accepts target-value text such as "12." or ".5"; input like "1.2.3" or "abc" never reaches the
 * callback.
 */
package com.example.ui.screens.createhabit

class NumericInputFilter(
    private val onTargetValueChange: (String) -> Unit
) {
    operator fun invoke(input: String) {
        if (input.isEmpty() || input.matches(Regex("^\\d*([.,]\\d*)?$"))) {
            onTargetValueChange(input)
        }
    }
}
