/*
 * Two-String callback that forwards both arguments unchanged and in order to onInfoClick.
 */
package com.example.ui.screens.habitdetail

private class HabitTargetInfoClick(private val onInfoClick: (String, String) -> Unit) : (String, String) -> Unit {
    override fun invoke(t: String, e: String) {
        onInfoClick(t, e)
    }
}
