/*
 * Supplies the initial selected-tab state, starting at index 0.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/**
 * Estado inicial da aba selecionada (primeira aba).
 */
internal object SelectedTabStateFactory : Function0<MutableIntState> {
    /**
     * Each call returns a new state object, so callers must remember it to keep the selection.
     */
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}
