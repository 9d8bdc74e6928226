/*
 * Orders habits by ascending sortOrder using compareValues.
 */
package com.example.data

import com.example.data.Habit

class LooseHabitComparator<T> : Comparator<Habit> {
    override fun compare(a: Habit, b: Habit): Int = compareValues(a.sortOrder, b.sortOrder)
}
