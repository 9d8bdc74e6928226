package com.example.ui.screens.today

/** A second save trigger of the dialog; forwards to [performSave]. */
class TodayFolderDialogSaveActionSecond(
    private val performSave: () -> Unit
) : () -> Unit {
    /**
     * Same forwarding as TodayFolderDialogSaveAction.
     */
    override fun invoke() = performSave()
}
