/*
 * Forwards a smart insight id to the view model's dismissal as a plain (String) -> Unit function
 * object.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel
import com.example.ui.dismissSmartInsight

internal class DismissSmartInsightAction(
    private val viewModel: HabitsViewModel,
) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.dismissSmartInsight(id)
    }
}
