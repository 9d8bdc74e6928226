/*
 * Calls the shareBackupFile extension on the view model with the context captured when the action
 * was built. No errors are handled here.
 */
package com.example.ui.screens

import android.content.Context
import com.example.ui.HabitsViewModel
import com.example.ui.shareBackupFile

class ShareBackupFileAction(private val viewModel: HabitsViewModel, private val context: Context) : () -> Unit {
    override fun invoke() {
        viewModel.shareBackupFile(context)
    }
}
