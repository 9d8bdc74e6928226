/*
 * Each invocation returns a new MutableState<Boolean> holding false, so repeated calls share no
 * state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ShowAddRewardDialogInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
