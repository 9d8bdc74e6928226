/*
 * Function object that writes each int it receives into selectedTimeframeIndex, so readers of that
 * state recompose.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState

internal class OverallStatsScreenItem6TimeframeLambda(private val selectedTimeframeIndex: MutableIntState) : Function1<Int, Unit> {
  public override operator fun invoke(it: Int) {
    selectedTimeframeIndex.intValue = it
  }
}
