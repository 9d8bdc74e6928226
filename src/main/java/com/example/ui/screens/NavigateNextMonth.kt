/*
 * Callback that moves the view model's calendar forward by one month.
 */
package com.example.ui.screens

import com.example.ui.HabitsViewModel
import com.example.ui.navigateCalendarMonth

class NavigateNextMonth(private val viewModel: HabitsViewModel) : () -> Unit {
    override fun invoke() = viewModel.navigateCalendarMonth(1)
}
