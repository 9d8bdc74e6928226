/*
 * Boolean callback that forwards each new e-ink mode value unchanged to the view model's
 * setEInkModeEnabled.
 */
package com.example.ui.screens.settings

import com.example.ui.HabitsViewModel
import com.example.ui.setEInkModeEnabled

internal class AppearanceEInkToggleAction(
    private val viewModel: HabitsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setEInkModeEnabled(enabled)
    }
}
