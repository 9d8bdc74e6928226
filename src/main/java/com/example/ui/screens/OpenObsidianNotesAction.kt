/*
 * Sets the shared subpage state to "data_obsidian", whose header title is one fixed untranslated
 * string.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class OpenObsidianNotesAction(private val selectedSubpage: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        selectedSubpage.value = "data_obsidian"
    }
}
