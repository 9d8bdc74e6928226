/*
 * Stores the given key in the shared subpage state as is. The header shows the generic settings
 * title for keys it does not know.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class SelectSubpageAction(private val selectedSubpage: MutableState<String?>) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedSubpage.value = it
    }
}
