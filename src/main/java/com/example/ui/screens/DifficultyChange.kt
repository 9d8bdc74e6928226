/*
 * Callback that copies the chosen difficulty string into Compose state without checking it.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class DifficultyChange(
    private val difficulty: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        difficulty.value = it
    }
}
