/*
 * Adapts a String callback to the view model: each chosen color name is forwarded unchanged to
 * setAccentColorName.
 */
package com.example.ui.screens.settings

import com.example.ui.HabitsViewModel
import com.example.ui.setAccentColorName

internal class AppearanceAccentColorNameAction(
    private val viewModel: HabitsViewModel,
) : (String) -> Unit {
    override fun invoke(colorName: String) {
        viewModel.setAccentColorName(colorName)
    }
}
