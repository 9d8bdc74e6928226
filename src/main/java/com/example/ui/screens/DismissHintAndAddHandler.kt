/*
 * Dismisses the first-habit hint and then starts adding, always in that order.
 */
package com.example.ui.screens

internal class DismissHintAndAddHandler(
    private val onDismissFirstHabitHint: () -> Unit,
    private val onAddClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismissFirstHabitHint()
        onAddClick()
    }

}
