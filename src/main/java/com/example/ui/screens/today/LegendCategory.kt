/*
 * Classifies each legend entry as empty and actionable, logged, or numeric.
 */
package com.example.ui.screens.today

enum class LegendCategory {
    EMPTY_ACTIONABLE,
    LOGGED_STATE,
    NUMERIC_STATE,
}
