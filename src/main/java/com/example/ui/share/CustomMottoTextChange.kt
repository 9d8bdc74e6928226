/*
 * Callback object that forwards each edited motto string to setCustomMottoText, together with the
 * state holder it captured.
 */
package com.example.ui.share

import androidx.compose.runtime.MutableState

internal class CustomMottoTextChange(
    private val customMottoTextState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        setCustomMottoText(customMottoTextState, value)
    }
}
