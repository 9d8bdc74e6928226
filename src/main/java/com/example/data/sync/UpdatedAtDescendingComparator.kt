package com.example.data.sync

import com.example.data.Habit

import java.util.Comparator

/** Orders habits with the most recently updated first. */
private class UpdatedAtDescendingComparator<T> : Comparator<T> {
    /**
     * Arguments are swapped for newest-first order; non-Habit values throw ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((b as Habit).updatedAt, (a as Habit).updatedAt)
}
