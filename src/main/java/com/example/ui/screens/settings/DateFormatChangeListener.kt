/*
 * Callback that stores each newly chosen date format string into a shared Compose state.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

class DateFormatChangeListener(
    private val dateFormatDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        dateFormatDelegate.value = it
    }
}
