/*
 * Holds a two-String callback that ignores both arguments and does nothing.
 */
package com.example.ui.screens.habitdetail

internal val FinishableHabitNoOpCallback: (String, String) -> Unit = { _, _ -> }
