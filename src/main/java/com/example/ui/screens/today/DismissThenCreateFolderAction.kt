/*
 * Invoking it runs onDismiss first, then onCreateFolderAndMove, always in that order.
 */
package com.example.ui.screens.today

class DismissThenCreateFolderAction(
    private val onDismiss: () -> Unit,
    private val onCreateFolderAndMove: () -> Unit
) {
    operator fun invoke() {
        onDismiss()
        onCreateFolderAndMove()
    }
}
