/*
 * A one-argument callback that copies each received string into the shared icon-search query
 * state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class IconSearchChangeHandler(private val iconSearchQueryState: MutableState<String>) : (String) -> Unit {
    /**
     * Readers of iconSearchQueryState recompose with the new text.
     */
    override fun invoke(it: String) {
        iconSearchQueryState.value = it
    }
}
