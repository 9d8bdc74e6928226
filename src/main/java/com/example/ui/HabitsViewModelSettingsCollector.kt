/*
 * Each emitted Unit makes the view model reload its settings from preferences.
 */
package com.example.ui

import kotlinx.coroutines.flow.FlowCollector

internal class HabitsViewModelSettingsCollector(
    private val viewModel: HabitsViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel.reloadSettingsFromPrefs()
    }
}
