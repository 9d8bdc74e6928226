/*
 * Wraps the move-folder-down callback as a function object that forwards each invocation
 * unchanged.
 */
package com.example.ui.components

private class MoveFolderDownAction(private val onMoveFolderDown: () -> Unit) : () -> Unit {
    override fun invoke() = onMoveFolderDown()
}
