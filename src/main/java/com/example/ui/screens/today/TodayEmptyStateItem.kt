/*
 * Wraps the empty-state card as composable content bound to a fixed language.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.Composable

internal class TodayEmptyStateItem(
    private val language: String
) {
    @Composable
    fun Content() {
        TodayEmptyStateCard(language)
    }
}
