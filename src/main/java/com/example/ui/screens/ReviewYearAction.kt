package com.example.ui.screens

import androidx.compose.runtime.MutableState

// Selects the current year as the year to review.
fun ReviewYearAction(
    selectedReviewYear: MutableState<Int?>,
    currentYear: Int
) {
    // Overwrites any earlier choice, including null, with currentYear.
    selectedReviewYear.value = currentYear
}
