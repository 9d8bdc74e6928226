/*
 * Wraps the view model's deep-link review year setter as a plain (Int) -> Unit function object.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel
import com.example.ui.setDeepLinkReviewYear

internal class DeepLinkReviewYearAction(
    private val viewModel: HabitsViewModel,
) : (Int) -> Unit {
    override fun invoke(year: Int) {
        viewModel.setDeepLinkReviewYear(year)
    }
}
