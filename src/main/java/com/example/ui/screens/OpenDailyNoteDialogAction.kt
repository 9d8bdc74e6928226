package com.example.ui.screens

import androidx.compose.runtime.MutableState

/** TodayScreen handler that opens the daily note dialog. */
internal class OpenDailyNoteDialogAction(
    private val showDailyNoteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Only ever sets true; this handler never closes the dialog.
        showDailyNoteDialog.value = true
    }
}
