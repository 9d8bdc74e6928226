/*
 * Orders habits by completedAt, or by createdAt when completedAt is null.
 */
package com.example.data

import com.example.data.Habit

class MasteredGoalsComparator<T> : Comparator<Habit> {
    /**
     * Passing b before a makes the order descending, so the latest timestamp comes first.
     */
    override fun compare(a: Habit, b: Habit): Int = compareValues(
            b.completedAt ?: b.createdAt,
            a.completedAt ?: a.createdAt
        )
}
