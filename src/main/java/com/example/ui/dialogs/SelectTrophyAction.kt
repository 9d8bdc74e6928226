/*
 * A click handler that stores the given trophy's id in the shared selected-trophy state.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class SelectTrophyAction(
    private val trophy: StandardTrophyOption,
    private val selectedTrophyId: MutableState<String>
) : () -> Unit {
    override fun invoke() = selectedTrophyId.writeTrophyId(trophy.id)
}
