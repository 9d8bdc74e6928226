/*
 * Exposes the selected-colour state as a (String) -> Unit callback that assigns each argument.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState

internal class SetSelectedColor(
    private val selectedColor: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedColor.value = it
    }
}
