/*
 * Routes each edit of the minimal viable value into the numeric or the text state, chosen by
 * whether the current type is NUMBER.
 */
package com.example.ui.screens

internal class MinimalViableInputAction(private val type: androidx.compose.runtime.MutableState<String>, private val minimalViableValueStr: androidx.compose.runtime.MutableState<String>, private val minimalViableText: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        if (type.value == "NUMBER") {
            // Accepts only digits with at most one dot or comma, e.g. "12,5" or "3." passes, while
            // "1.2.3" is dropped and the field keeps its previous text.
            if (input.isEmpty() || input.matches(Regex("^\\d*([.,]\\d*)?$"))) {
                minimalViableValueStr.value = input
            }
        } else {
            minimalViableText.value = input
        }
    }
}
