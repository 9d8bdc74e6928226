package com.example.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Forwards each icon string unchanged, with no check, to CreateHabitScreen's `selectedIcon`.
 */
internal class SelectedIconSetter(
    private val selectedIcon: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedIcon.value = it
    }
}
