/*
 * Writes each change of the placeholder text straight into its Compose state.
 */
package com.example.ui.screens

internal class PlaceholderWhyAction(private val placeholderWhy: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { placeholderWhy.value = it }
}
