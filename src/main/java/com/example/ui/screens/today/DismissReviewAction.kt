/*
 * Wraps review dismissal by key as a plain (String) -> Unit function that forwards straight to the
 * view model.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel
import com.example.ui.dismissReview

internal class DismissReviewAction(
    private val viewModel: HabitsViewModel,
) : (String) -> Unit {
    override fun invoke(reviewKey: String) {
        viewModel.dismissReview(reviewKey)
    }
}
