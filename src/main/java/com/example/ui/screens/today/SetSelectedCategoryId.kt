/*
 * Turns the selected-category state into a (String) -> Unit callback that replaces its value with
 * each argument.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState

internal class SetSelectedCategoryId(
    private val selectedCategoryId: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedCategoryId.value = it
    }
}
