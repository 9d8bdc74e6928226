/*
 * Two-string callback passing its arguments, as a pair, to setActiveExplanation with the shared
 * state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.Pair
import kotlin.to

class ShowExplanation(private val activeExplanation: MutableState<Pair<String, String>?>) : (String, String) -> Unit {
    override fun invoke(t: String, e: String) = setActiveExplanation(activeExplanation, t to e)
}
