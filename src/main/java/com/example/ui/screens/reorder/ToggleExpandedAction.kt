package com.example.ui.screens.reorder

import androidx.compose.runtime.MutableState

// Flips the expanded state of a folder card.
internal class ToggleExpandedAction(
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Each call flips the stored value, so two calls in a row leave the card as it was.
     */
    override fun invoke() {
        expandedState.value = !expandedState.value
    }
}
