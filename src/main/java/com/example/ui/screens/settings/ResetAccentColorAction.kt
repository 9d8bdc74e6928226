/*
 * Function object that sets the accent color name to "SYSTEM" on the view model whenever invoked.
 */
package com.example.ui.screens.settings

import com.example.ui.HabitsViewModel
import com.example.ui.setAccentColorName

internal class ResetAccentColorAction(
    private val viewModel: HabitsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.setAccentColorName("SYSTEM")
    }
}
