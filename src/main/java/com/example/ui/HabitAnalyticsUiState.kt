/*
 * Immutable state bundle whose defaults describe an empty view: zero offset, blank title, no
 * navigation, no bars.
 */
package com.example.ui

data class HabitAnalyticsUiState(
    val minVerlaufOffset: Int = 0,
    val verlaufTitle: String = "",
    val canPrevVerlauf: Boolean = false,
    val canNextVerlauf: Boolean = false,
    val barData: List<Pair<String, Float>> = emptyList()
)
