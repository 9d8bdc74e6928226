/*
 * Wraps the folder save callback in a function object that forwards each invocation.
 */
package com.example.ui.screens.today

class FolderSaveClickAction(private val performSave: () -> Unit) : () -> Unit {
    override fun invoke() {
        performSave()
    }
}
