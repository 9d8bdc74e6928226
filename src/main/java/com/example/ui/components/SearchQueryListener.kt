/*
 * Value-change callback that writes each new text into the shared search query state.
 */
package com.example.ui.components

private class SearchQueryListener(
    private val searchQueryDelegate: androidx.compose.runtime.MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        searchQueryDelegate.value = it
    }
}
