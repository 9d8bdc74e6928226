/*
 * Wraps the view model's accent color setter as a String-to-Unit function object, forwarding each
 * name unchanged.
 */
package com.example.ui.screens.settings

import com.example.ui.HabitsViewModel
import com.example.ui.setAccentColorName

internal class AccentColorNameAction(
    private val viewModel: HabitsViewModel,
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.setAccentColorName(it)
    }
}
