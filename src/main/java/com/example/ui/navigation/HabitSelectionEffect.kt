package com.example.ui.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.example.ui.HabitsViewModel

// DisposableEffect body. Captures viewModel;
// returns SelectNullHabitOnDispose to clear the selected habit on dispose.
internal class HabitSelectionEffect(
    private val viewModel: HabitsViewModel
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * Nothing is selected here; selecting is left to the launched effect, and this only registers
     * the clearing step run on dispose.
     */
    override fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult {
        return SelectNullHabitOnDispose(viewModel)
    }
}
