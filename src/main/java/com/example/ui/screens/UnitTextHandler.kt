/*
 * Copies the typed unit text into the shared state as is, with no filtering.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class UnitTextHandler(private val unitText: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        unitText.value = it
    }
}
