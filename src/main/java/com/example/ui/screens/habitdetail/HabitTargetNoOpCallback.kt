/*
 * Two-String callback that ignores its title and description and does nothing.
 */
package com.example.ui.screens.habitdetail

private object HabitTargetNoOpCallback : (String, String) -> Unit {
    override fun invoke(title: String, description: String) {
        // No-op
    }
}
