package com.example.ui.screens.today

/**
 * Click handler of the confirm button; forwards to [performSave].
 */
class TodayFolderDialogSaveAction(
    private val performSave: () -> Unit
) : () -> Unit {
    /**
     * A class instead of a lambda.
     */
    override fun invoke() = performSave()
}
