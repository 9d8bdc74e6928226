/*
 * Factory that returns a new MutableIntState starting at 0, so every call yields separate,
 * independent state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object OverallStatsScreenItem6SelectedTimeframeIndex : Function0<MutableIntState> {
  public override operator fun invoke(): MutableIntState = mutableIntStateOf(0)
}
