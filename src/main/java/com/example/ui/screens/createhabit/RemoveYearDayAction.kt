/*
 * Binds one date string to a remove callback, giving a no-argument action that passes that date
 * on.
 */
package com.example.ui.screens.createhabit

private class RemoveYearDayAction(
    private val onRemoveYearDay: (String) -> Unit,
    private val dateStr: String,
) : () -> Unit {
    override operator fun invoke() {
        onRemoveYearDay(dateStr)
    }
}
