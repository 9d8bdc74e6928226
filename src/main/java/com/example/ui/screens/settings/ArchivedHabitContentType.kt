/*
 * Wraps a per-habit content-type function as an index-receiver lambda that looks the habit up in
 * items.
 */
package com.example.ui.screens.settings

import com.example.data.Habit

fun archivedHabitContentType(
    contentType: (Habit) -> Any?,
    items: List<Habit>,
): Int.() -> Any? = { contentType(items[this]) }
