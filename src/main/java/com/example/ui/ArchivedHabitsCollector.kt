/*
 * Wraps a downstream collector so each emitted habit list is forwarded with only archived habits
 * kept.
 */
package com.example.ui

import com.example.data.Habit

class ArchivedHabitsCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<Habit>>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        val habits = value as List<Habit>
        downstream.emit(habits.filter { it.isArchived })
    }
}
