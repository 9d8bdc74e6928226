package com.example.data.sync

import com.example.data.Habit

import java.util.Comparator

/** Falls back to the higher habit id first when the given comparator ties. */
private class ThenByIdDescendingComparator<T>(private val thenByDescending: java.util.Comparator<Any?>) : Comparator<T> {
    /**
     * The given comparator decides first; only its ties fall back to id, again newest-first.
     */
    override fun compare(a: T, b: T): Int {
        val result = thenByDescending.compare(a, b)
        if (result != 0) return result
        return compareValues((b as Habit).id, (a as Habit).id)
    }
}
