package com.example.ui.navigation

import com.example.ui.HabitsViewModel
import com.example.ui.selectHabitForDetail

import kotlinx.coroutines.CoroutineScope

// Effect body: selects the habit with habitId for the detail screen.
// Captures viewModel and habitId; defers to the selectHabitForDetail extension.
internal class SelectHabitForDetail(
    private val viewModel: HabitsViewModel,
    private val habitId: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * The coroutine scope is unused; selection runs once per effect launch, again only if the
     * effect's keys change.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.selectHabitForDetail(habitId)
    }
}
