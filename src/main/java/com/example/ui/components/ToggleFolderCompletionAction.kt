/*
 * Wraps the folder completion toggle callback as a function object that forwards each invocation
 * unchanged.
 */
package com.example.ui.components

internal class ToggleFolderCompletionAction(private val onToggleFolderCompletion: () -> Unit) : () -> Unit {
    override fun invoke() = onToggleFolderCompletion()
}
