/*
 * Value-change callback that copies each new text unchanged into rewardText, with no trimming or
 * filtering.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

private class RewardTextUpdater(private val rewardText: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        rewardText.value = it
    }
}
