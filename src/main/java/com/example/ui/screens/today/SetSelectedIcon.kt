/*
 * Wraps the selected-icon state in a (String) -> Unit callback that assigns each argument.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState

internal class SetSelectedIcon(
    private val selectedIcon: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedIcon.value = it
    }
}
