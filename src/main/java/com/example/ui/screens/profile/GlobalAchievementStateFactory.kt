/*
 * Each call returns a new Compose state flag that starts false; the object itself holds no state.
 */
package com.example.ui.screens.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object GlobalAchievementStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
