/*
 * Clears the icon search text by setting the shared MutableState to an empty string each time this
 * no-argument callback is invoked.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

class ClearIconSearchQuery(private val iconSearchQuery: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        iconSearchQuery.value = ""
    }
}
