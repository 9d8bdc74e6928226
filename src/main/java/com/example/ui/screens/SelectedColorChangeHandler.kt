/*
 * A one-argument callback that copies each received string into the shared selected-color state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class SelectedColorChangeHandler(private val selectedColorState: MutableState<String>) : (String) -> Unit {
    /**
     * Readers of selectedColorState recompose with the new value.
     */
    override fun invoke(it: String) {
        selectedColorState.value = it
    }
}
