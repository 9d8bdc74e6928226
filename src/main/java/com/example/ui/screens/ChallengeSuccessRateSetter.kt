package com.example.ui.screens

import androidx.compose.runtime.MutableIntState

/**
 * Callback bound to one state; each call forwards the value to CreateHabitScreen's
 * `challengeSuccessRate`.
 */
internal class ChallengeSuccessRateSetter(
    private val challengeSuccessRate: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        challengeSuccessRate.intValue = value
    }
}
