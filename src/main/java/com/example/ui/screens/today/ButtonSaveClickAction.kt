/*
 * Adapts a save callback into a function object that forwards each invocation.
 */
package com.example.ui.screens.today

class ButtonSaveClickAction(private val performSave: () -> Unit) : () -> Unit {
    override fun invoke() {
        performSave()
    }
}
