/*
 * No-argument action writing its fixed currentYear into selectedReviewYear, recomposing that
 * state's readers.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class ReviewYearSelectAction(
    private val currentYear: Int,
    private val selectedReviewYear: MutableState<Int>,
) {
    operator fun invoke() {
        selectedReviewYear.value = currentYear
    }
}
