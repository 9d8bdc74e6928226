/*
 * Keeps the index given at construction, and each invoke passes it with both shared states to
 * moveTopLevelItemDown.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class TopLevelItemMoveDownAgain(
    private val index: Int,
    private val topLevelItems: MutableState<List<TopLevelItem>>,
    private val hasChanges: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        moveTopLevelItemDown(topLevelItems, hasChanges, index)
    }
}
