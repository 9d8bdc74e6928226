/*
 * Copies a deep-linked review year, when one is present, into the popup review year state, then
 * sets the view model's deep-link year to null; a null year changes nothing.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.ui.HabitsViewModel
import com.example.ui.setDeepLinkReviewYear

suspend fun deepLinkYearReviewEffect(
    deepLinkReviewYear: State<Int?>,
    viewModel: HabitsViewModel,
    popupReviewYearState: MutableState<Int?>,
) {
    val deepLinkYear = deepLinkReviewYear.value
    if (deepLinkYear != null) {
        popupReviewYearState.value = deepLinkYear
        viewModel.setDeepLinkReviewYear(null)
    }
}
