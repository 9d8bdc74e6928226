/*
 * Forwards the chosen date string unchanged to the view model's selectDate.
 */
package com.example.ui.screens

import com.example.ui.HabitsViewModel
import com.example.ui.selectDate

internal class SelectDateHandler(
    private val viewModel: HabitsViewModel
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.selectDate(it)
    }

}
