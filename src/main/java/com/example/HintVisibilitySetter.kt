/*
 * A function object that writes the given flag into the shared state that shows the
 * create-first-habit hint.
 */
package com.example

import androidx.compose.runtime.MutableState

internal class HintVisibilitySetter(
    private val showCreateFirstHabitHint: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(visible: Boolean) {
        showCreateFirstHabitHint.value = visible
    }
}
