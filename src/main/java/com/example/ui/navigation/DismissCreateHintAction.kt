/*
 * Callable action that turns off the first-habit hint through the injected setter.
 */
package com.example.ui.navigation

class DismissCreateHintAction(
    private val onSetShowCreateFirstHabitHint: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSetShowCreateFirstHabitHint(false)
    }
}
