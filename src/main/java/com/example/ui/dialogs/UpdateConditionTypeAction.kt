/*
 * Maps a selected index to a condition type. 0 gives STREAK, and any other value, such as 1 or -1,
 * gives COMPLETIONS.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class UpdateConditionTypeAction(
    private val conditionType: MutableState<String>
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        conditionType.writeConditionType(
            if (value == 0) "STREAK" else "COMPLETIONS"
        )
    }
}
