/*
 * Callback that writes the chosen color string unchanged into Compose state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class ColorSelection(
    private val selectedColor: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        selectedColor.value = it
    }
}
