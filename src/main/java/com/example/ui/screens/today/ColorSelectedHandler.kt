/*
 * Callback that stores each selected color string in a shared Compose state.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState

internal class ColorSelectedHandler(
    private val selectedColor: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // Assigning value makes composables that read this state recompose.
        selectedColor.value = it
    }
}
