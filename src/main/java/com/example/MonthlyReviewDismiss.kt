/*
 * Dismisses a monthly review: asks the view model to dismiss the key "monthly_<year>_<month>",
 * then sets the active monthly review state to null.
 */
package com.example

import androidx.compose.runtime.MutableState

import com.example.ui.HabitsViewModel
import com.example.ui.dismissReview

class MonthlyReviewDismiss(
    private val viewModel: HabitsViewModel,
    private val year: Int,
    private val month: Int,
    private val activeMonthlyReviewState: MutableState<Pair<Int, Int>?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissReview("monthly_${year}_${month}")
        activeMonthlyReviewState.value = null
    }
}
