/*
 * Creates a new observable Boolean state starting at false each time it is invoked.
 */
package com.example.ui.screens.profile

private object HasAnimatedAchieveProgressFactory : () -> androidx.compose.runtime.MutableState<Boolean> {
    override fun invoke(): androidx.compose.runtime.MutableState<Boolean> {
        return androidx.compose.runtime.mutableStateOf(false)
    }
}
