/*
 * Passes the hex fixed at construction to onColorSelected, then calls onDismiss, so the result is
 * delivered before the picker closes.
 */
package com.example.ui.components.colorpicker

internal class SelectColorAndDismiss(
    private val onColorSelected: (String) -> Unit,
    private val currentHex: String,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onColorSelected(currentHex)
        onDismiss()
    }
}
