/*
 * Wraps a callback so that calling this function object forwards to it.
 */
package com.example.ui.screens.settings

private class ShowWipeDialogAction(
    private val onShowWipeDialog: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onShowWipeDialog()
    }
}
