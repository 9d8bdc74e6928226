/*
 * Flips the shared expanded flag on each call, for use as a click handler.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class ReorderFolderCardToggle(
    private val isExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isExpanded.value = !isExpanded.value
    }
}
