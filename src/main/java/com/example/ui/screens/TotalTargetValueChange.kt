/*
 * Callback that stores the total target value as raw text, without parsing it as a number.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class TotalTargetValueChange(
    private val totalTargetValueStr: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        totalTargetValueStr.value = it
    }
}
