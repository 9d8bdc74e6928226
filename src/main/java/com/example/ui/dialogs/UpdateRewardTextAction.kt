/*
 * Stores the edited reward text without trimming. The add action trims it only when building the
 * reward.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class UpdateRewardTextAction(
    private val rewardText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = rewardText.writeRewardText(value)
}
