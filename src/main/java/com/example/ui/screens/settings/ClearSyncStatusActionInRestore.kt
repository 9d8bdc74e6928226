/*
 * Does the same as ClearSyncStatusAction: each invocation calls clearSyncStatus on the held view
 * model.
 */
package com.example.ui.screens.settings

import com.example.ui.HabitsViewModel
import com.example.ui.clearSyncStatus

internal class ClearSyncStatusActionInRestore(
    private val viewModel: HabitsViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.clearSyncStatus()
    }
}
