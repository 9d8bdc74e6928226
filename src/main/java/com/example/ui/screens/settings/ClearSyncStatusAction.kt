/*
 * Wraps the view model's clearSyncStatus call as a no-argument function value for use as a
 * callback.
 */
package com.example.ui.screens.settings

import com.example.ui.HabitsViewModel
import com.example.ui.clearSyncStatus

internal class ClearSyncStatusAction(
    private val viewModel: HabitsViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.clearSyncStatus()
    }
}
