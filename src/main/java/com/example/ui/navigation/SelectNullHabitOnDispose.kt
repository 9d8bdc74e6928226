package com.example.ui.navigation

import androidx.compose.runtime.DisposableEffectResult

import com.example.ui.HabitsViewModel
import com.example.ui.selectHabitForDetail

// Clears the selected habit when the effect is disposed.
internal class SelectNullHabitOnDispose(
    private val viewModel: HabitsViewModel
) : DisposableEffectResult {
    override fun dispose() {
        // Passing null clears the selection so a later screen does not see a stale habit.
        viewModel.selectHabitForDetail(null)
    }
}
