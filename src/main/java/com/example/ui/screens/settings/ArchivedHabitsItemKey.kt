/*
 * Maps a list index to the key function's result for the habit at that index.
 */
package com.example.ui.screens.settings

import com.example.data.Habit

class ArchivedHabitsItemKey(
    private val key: Function1<Habit, Any?>,
    private val items: List<Habit>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
