/*
 * Wraps the callback as a no-argument action that passes an empty string and false.
 */
package com.example.ui.dialogs

class ConfirmMasteredFalseAction(private val onConfirmMastered: (String, Boolean) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onConfirmMastered.invoke("", false)
    }
}
