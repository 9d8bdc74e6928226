/*
 * Writes each received query into the shared mutable search state, overwriting the previous text.
 */
package com.example.ui.screens.createhabit

import androidx.compose.runtime.MutableState

private class SearchQueryChangeHandler(private val searchQuery: MutableState<String>) : (String) -> Unit {
    override fun invoke(query: String) {
                            searchQuery.value = query
    }
}
