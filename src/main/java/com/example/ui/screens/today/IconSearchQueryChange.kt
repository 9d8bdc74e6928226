/*
 * Writes each string passed to invoke straight into the shared icon search MutableState, replacing
 * the previous query without trimming.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function1

class IconSearchQueryChange(private val iconSearchQuery: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(query: String) {
        iconSearchQuery.value = query
    }
}
