/*
 * Callback bound to one Boolean state; each call overwrites it with the given value.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class IsNegativeSetter(
    private val isNegative: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isNegative.value = value
    }
}
