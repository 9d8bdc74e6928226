/*
 * Function object that stores the two strings it receives as a pair in activeExplanation,
 * replacing any earlier value.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class OverallStatsScreenItem6Lambda(private val activeExplanation: MutableState<Pair<String, String>?>) : Function2<String, String, Unit> {
  public override operator fun invoke(t: String, e: String) {
    activeExplanation.value = Pair(t, e)
  }
}
