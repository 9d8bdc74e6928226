/*
 * Calling this object sets the passed-in Compose state to true, so observing composables
 * recompose.
 */
package com.example

import androidx.compose.runtime.MutableState

private class ShowRewardsOverviewAction(
    private val showRewardsOverview: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRewardsOverview.value = true
    }
}
