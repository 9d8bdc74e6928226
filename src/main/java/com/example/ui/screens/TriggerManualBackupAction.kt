/*
 * Forwards each invocation, without arguments, to the triggerManualBackup extension on the view
 * model.
 */
package com.example.ui.screens

import com.example.ui.HabitsViewModel
import com.example.ui.triggerManualBackup

class TriggerManualBackupAction(private val viewModel: HabitsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.triggerManualBackup()
    }
}
