/*
 * Stores whether the habit is marked negative in its Compose state.
 */
package com.example.ui.screens

internal class SetIsNegativeAction(private val isNegative: androidx.compose.runtime.MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) { isNegative.value = it }
}
