/*
 * Factory whose every call creates a new MutableState that starts at false.
 */
package com.example.ui.screens.habitdetail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object HasAnimatedTargetRowState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
