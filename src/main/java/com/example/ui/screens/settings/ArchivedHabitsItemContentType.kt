/*
 * Maps a list index to the content type of the habit at that index.
 */
package com.example.ui.screens.settings

import com.example.data.Habit

class ArchivedHabitsItemContentType(
    private val contentType: (Habit) -> Any?,
    private val items: List<Habit>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
