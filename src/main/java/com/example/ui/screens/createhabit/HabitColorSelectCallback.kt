/*
 * Returns a lambda that forwards each color string to onColorSelect unchanged.
 */
package com.example.ui.screens.createhabit

fun HabitColorSelectCallback(
    onColorSelect: (String) -> Unit
): (String) -> Unit = { onColorSelect(it) }
