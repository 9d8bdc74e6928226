/*
 * Click handler that copies the saved last error log into the display state so a viewer can show
 * it.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

class WebDavCopyErrorLogClick(
    private val lastErrorLog: MutableState<String>,
    private val errorLogToShow: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        errorLogToShow.value = lastErrorLog.value
    }
}
