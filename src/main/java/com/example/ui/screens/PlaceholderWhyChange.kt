/*
 * Callback that copies each edited string into the placeholderWhy Compose state unchanged.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class PlaceholderWhyChange(
    private val placeholderWhy: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        placeholderWhy.value = it
    }
}
