package com.example.ui.components

/**
 * Wraps the move-folder-up callback as a function object that forwards each invocation unchanged.
 */
private class MoveFolderUpAction(private val onMoveFolderUp: () -> Unit) : () -> Unit {
    override fun invoke() = onMoveFolderUp()
}
