/*
 * Passes each received boolean straight into the shared flag state, overwriting its previous
 * value.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class IsFinishableHandler(private val isFinishable: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isFinishable.value = value
    }
}
