/*
 * Each invocation returns a separate Compose mutable Boolean state initialised to false.
 */
package com.example.ui.screens.profile

private object HasAnimatedStreakProgressFactory : () -> androidx.compose.runtime.MutableState<Boolean> {
    override fun invoke(): androidx.compose.runtime.MutableState<Boolean> {
        return androidx.compose.runtime.mutableStateOf(false)
    }
}
