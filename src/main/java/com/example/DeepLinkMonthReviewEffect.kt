/*
 * Copies a deep-linked (year, month) pair, when one is present, into the active monthly review
 * state, then sets the view model's deep-link month to null; a null month changes nothing.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.ui.HabitsViewModel
import com.example.ui.setDeepLinkReviewMonth

suspend fun deepLinkMonthReviewEffect(
    deepLinkReviewMonth: State<Pair<Int, Int>?>,
    viewModel: HabitsViewModel,
    activeMonthlyReviewState: MutableState<Pair<Int, Int>?>,
) {
    val deepLinkMonth = deepLinkReviewMonth.value
    if (deepLinkMonth != null) {
        activeMonthlyReviewState.value = deepLinkMonth
        viewModel.setDeepLinkReviewMonth(null)
    }
}
