/*
 * Callback that copies each edited description string into Compose state, with no validation.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class DescriptionChange(
    private val description: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        description.value = it
    }
}
