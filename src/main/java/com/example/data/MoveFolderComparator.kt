/*
 * Orders habit folders by ascending sortOrder using compareValues.
 */
package com.example.data

import com.example.data.HabitFolder

class MoveFolderComparator<T> : Comparator<HabitFolder> {
    override fun compare(a: HabitFolder, b: HabitFolder): Int = compareValues(a.sortOrder, b.sortOrder)
}
