/*
 * Click handler that sets the view model's game mode to FREE.
 */
package com.example.ui.screens.onboarding

import com.example.ui.HabitsViewModel
import com.example.ui.setGameMode

internal class GameModeFreeClick(private val viewModel: HabitsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.setGameMode("FREE")
    }
}
