/*
 * Each call returns a new, separate Boolean state that starts at false.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object HasAnimatedTodayProgressState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
