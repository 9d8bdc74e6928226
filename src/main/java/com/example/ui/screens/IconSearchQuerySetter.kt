package com.example.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Forwards every query edit, empty text included, unchanged to CreateHabitScreen's
 * `iconSearchQuery`.
 */
internal class IconSearchQuerySetter(
    private val iconSearchQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        iconSearchQuery.value = it
    }
}
