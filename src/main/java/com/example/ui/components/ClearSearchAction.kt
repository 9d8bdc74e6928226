/*
 * Click callback that empties the shared search query state, so readers of it recompose.
 */
package com.example.ui.components

internal class ClearSearchAction(
    private val searchQueryDelegate: androidx.compose.runtime.MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        searchQueryDelegate.value = ""
    }
}
