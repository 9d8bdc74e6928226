/*
 * Turns a two-argument year and month callback into one paired update of the view model's
 * deep-link review month.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel
import com.example.ui.setDeepLinkReviewMonth

internal class DeepLinkReviewMonthAction(
    private val viewModel: HabitsViewModel,
) : (Int, Int) -> Unit {
    override fun invoke(year: Int, month: Int) {
        viewModel.setDeepLinkReviewMonth(year to month)
    }
}
