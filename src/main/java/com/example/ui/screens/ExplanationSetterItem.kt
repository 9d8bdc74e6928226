/*
 * Writes the given title-and-text pair, or null, straight into the state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal fun setActiveExplanation(s: MutableState<Pair<String, String>?>, v: Pair<String, String>?) {
    s.value = v
}
