/*
 * Invoking this function object sets the shared Compose flag to true and never clears it.
 */
package com.example

import androidx.compose.runtime.MutableState

private class ShowReviewArchiveAction(
    private val showReviewArchive: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showReviewArchive.value = true
    }
}
