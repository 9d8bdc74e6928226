/*
 * Zero-argument callback that passes the fixed accent color name SYSTEM to the view model's
 * setAccentColorName.
 */
package com.example.ui.screens.settings

import com.example.ui.HabitsViewModel
import com.example.ui.setAccentColorName

internal class AppearanceAccentColorSystemAction(
    private val viewModel: HabitsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.setAccentColorName("SYSTEM")
    }
}
