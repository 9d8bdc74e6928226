/*
 * Callback that writes the new finishable flag into the Boolean Compose state it holds.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class FinishableChange(
    private val isFinishable: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(newValue: Boolean) {
        isFinishable.value = newValue
    }
}
