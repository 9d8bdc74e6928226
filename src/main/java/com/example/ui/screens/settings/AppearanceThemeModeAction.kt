/*
 * Maps an integer choice to a theme mode name and stores it through the view model.
 */
package com.example.ui.screens.settings

import com.example.ui.HabitsViewModel
import com.example.ui.setThemeMode

internal class AppearanceThemeModeAction(
    private val viewModel: HabitsViewModel,
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        // 0 gives DARK and 1 gives LIGHT; any other index, such as 2 or -1, falls back to SYSTEM.
        val mode = when (i) {
            0 -> "DARK"
            1 -> "LIGHT"
            else -> "SYSTEM"
        }
        viewModel.setThemeMode(mode)
    }
}
