/*
 * Turns a per-habit key function into an index-receiver lambda that reads the habit from items.
 */
package com.example.ui.screens.settings

import com.example.data.Habit

fun archivedHabitItemKey(
    key: (Habit) -> Any,
    items: List<Habit>,
): Int.() -> Any? =
    { key(items[this]) }
