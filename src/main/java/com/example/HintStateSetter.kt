/*
 * Wraps a Boolean MutableState as a function whose calls write the given value into it.
 */
package com.example

import androidx.compose.runtime.MutableState

internal class HintStateSetter(private val showCreateFirstHabitHint: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        showCreateFirstHabitHint.value = value
    }
}
