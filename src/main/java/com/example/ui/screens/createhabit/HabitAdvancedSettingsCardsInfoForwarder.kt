/*
 * Adapts a (String, String) callback to Function2, passing both arguments on unchanged and in
 * order.
 */
package com.example.ui.screens.createhabit

internal class HabitAdvancedSettingsCardsInfoForwarder(
    private val onShowInfoDialog: (String, String) -> Unit,
) : Function2<String, String, Unit> {
    override fun invoke(p1: String, p2: String) {
        return Unit.also { onShowInfoDialog(p1, p2) }
    }
}
