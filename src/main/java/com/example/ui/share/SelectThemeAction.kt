/*
 * Click callback that writes its fixed theme index into the shared selected-theme state through
 * setSelectedThemeIndex.
 */
package com.example.ui.share

import androidx.compose.runtime.MutableIntState

internal class SelectThemeAction(
    private val index: Int,
    private val selectedThemeIndexState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        setSelectedThemeIndex(selectedThemeIndexState, index)
    }
}
