/*
 * Hides the create-first-habit hint by passing false to the setter.
 */
package com.example.ui.navigation

internal class DismissCreateHint(private val onSetShowCreateFirstHabitHint: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() = onSetShowCreateFirstHabitHint(false)
}
