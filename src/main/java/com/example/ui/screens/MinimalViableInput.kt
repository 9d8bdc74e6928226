/*
 * Callback that routes typed input by the current type value: "NUMBER" filters the text before
 * storing it, and any other type stores it as typed.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class MinimalViableInput(
    private val type: MutableState<String>,
    private val minimalViableValueStr: MutableState<String>,
    private val minimalViableText: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(input: String) {
        if (type.value == "NUMBER") {
            // Only digits with an optional '.' or ',' decimal part are accepted
            if (input.isEmpty() || input.matches(Regex("^\\d*([.,]\\d*)?$"))) {
                minimalViableValueStr.value = input
            }
        } else {
            minimalViableText.value = input
        }
    }
}
