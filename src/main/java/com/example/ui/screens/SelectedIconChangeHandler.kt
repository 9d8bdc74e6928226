/*
 * A one-argument callback that copies each received string into the shared selected-icon state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class SelectedIconChangeHandler(private val selectedIconState: MutableState<String>) : (String) -> Unit {
    /**
     * Readers of selectedIconState recompose with the new value.
     */
    override fun invoke(it: String) {
        selectedIconState.value = it
    }
}
