package com.example.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Forwards the type string unchanged to CreateHabitScreen's `type`; its value is not checked
 * here.
 */
internal class TypeSetter(
    private val type: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        type.value = it
    }
}
