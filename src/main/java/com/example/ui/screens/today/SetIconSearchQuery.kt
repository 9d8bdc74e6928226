/*
 * Adapts a String MutableState into a (String) -> Unit callback that overwrites its value.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState

internal class SetIconSearchQuery(
    private val iconSearchQuery: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        iconSearchQuery.value = it
    }
}
