/*
 * Wraps the callback as a no-argument action that passes an empty string and true.
 */
package com.example.ui.dialogs

class ConfirmMasteredTrueAction(private val onConfirmMastered: (String, Boolean) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onConfirmMastered.invoke("", true)
    }
}
