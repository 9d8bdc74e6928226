/*
 * Explanation callback for the progress card; pairs its two strings and passes them to
 * setActiveExplanation.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.Pair
import kotlin.to

class ShowExplanationFromProgress(private val activeExplanation: MutableState<Pair<String, String>?>) : (String, String) -> Unit {
    override fun invoke(t: String, e: String) = setActiveExplanation(activeExplanation, t to e)
}
