/*
 * Closes the story-slot-locked dialog when invoked by clearing its shared visibility flag.
 */
package com.example

import androidx.compose.runtime.MutableState

internal class DismissStorySlotLockedDialog(
    private val showStorySlotLockedDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showStorySlotLockedDialog.value = false }
}
