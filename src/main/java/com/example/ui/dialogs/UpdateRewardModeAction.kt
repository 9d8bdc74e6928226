/*
 * Maps the mode index: 0 gives TROPHY and any other index gives CUSTOM, matching the two modes the
 * add action checks.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class UpdateRewardModeAction(
    private val mode: MutableState<String>
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        mode.writeMode(
            if (value == 0) "TROPHY" else "CUSTOM"
        )
    }
}
