/*
 * A function object that returns a new MutableState holding false on every call.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object HasAnimatedTodayProgressInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
