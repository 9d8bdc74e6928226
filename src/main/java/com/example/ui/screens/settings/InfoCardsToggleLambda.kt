/*
 * Adapts a HabitsViewModel into a plain (Boolean) -> Unit function value that can be passed as a
 * callback.
 */
package com.example.ui.screens.settings

import com.example.ui.HabitsViewModel
import com.example.ui.setInfoCardsEnabled

private class InfoCardsToggleLambda(
    private val viewModel: HabitsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // Forwards the value unchanged; this class keeps no state of its own.
        viewModel.setInfoCardsEnabled(enabled)
    }
}
