/*
 * A one-argument callback that copies each received string into the shared description state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class DescriptionChangeHandler(private val descriptionState: MutableState<String>) : (String) -> Unit {
    /**
     * Readers of descriptionState recompose with the new text.
     */
    override fun invoke(it: String) {
        descriptionState.value = it
    }
}
