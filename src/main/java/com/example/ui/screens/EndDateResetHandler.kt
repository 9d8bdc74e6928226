/*
 * Clears the end date by setting the shared millisecond state back to null.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class EndDateResetHandler(private val endDateMillis: MutableState<Long?>) : () -> Unit {
    override fun invoke() {
        endDateMillis.value = null
    }
}
