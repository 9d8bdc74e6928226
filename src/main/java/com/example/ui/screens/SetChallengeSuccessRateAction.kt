/*
 * Stores the chosen challenge success rate in its Compose state as given, without clamping it.
 */
package com.example.ui.screens

internal class SetChallengeSuccessRateAction(private val challengeSuccessRate: androidx.compose.runtime.MutableState<Int>) : (Int) -> Unit {
    override fun invoke(it: Int) { challengeSuccessRate.value = it }
}
