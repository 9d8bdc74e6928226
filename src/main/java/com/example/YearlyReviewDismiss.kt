/*
 * Dismisses a yearly review: asks the view model to dismiss the key "yearly_<year>", then sets the
 * popup review year state to null.
 */
package com.example

import androidx.compose.runtime.MutableState

import com.example.ui.HabitsViewModel
import com.example.ui.dismissReview

class YearlyReviewDismiss(
    private val viewModel: HabitsViewModel,
    private val year: Int,
    private val popupReviewYearState: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissReview("yearly_${year}")
        popupReviewYearState.value = null
    }
}
