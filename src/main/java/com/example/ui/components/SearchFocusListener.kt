/*
 * Focus-change callback that copies whether the search field is focused into shared Boolean state.
 */
package com.example.ui.components

private class SearchFocusListener(
    private val searchFocusedDelegate: androidx.compose.runtime.MutableState<Boolean>
) : Function1<androidx.compose.ui.focus.FocusState, Unit> {
    override fun invoke(it: androidx.compose.ui.focus.FocusState) {
        searchFocusedDelegate.value = it.isFocused
    }
}
