/*
 * Passes the edited description text, unchanged, into the reward-description state.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class UpdateRewardDescAction(
    private val rewardDesc: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = rewardDesc.writeRewardDesc(value)
}
