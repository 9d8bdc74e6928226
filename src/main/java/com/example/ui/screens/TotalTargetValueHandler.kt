/*
 * Stores the typed total target text as is, unlike the digit-checking target value and click
 * increment handlers.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class TotalTargetValueHandler(private val totalTargetValueStr: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        totalTargetValueStr.value = it
    }
}
