package com.example.ui.screens.createhabit

internal class NegativeToggleHandler(
    private val onNegativeChange: (Boolean) -> Unit,
) {
    // Option index 1 marks the habit as negative.
    operator fun invoke(value: Int) {
        // Any other index, including 0 or negatives, reports false.
        onNegativeChange(value == 1)
    }
}
