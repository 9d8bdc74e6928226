/*
 * Forwards each habit list keeping finishable habits with completed goals, sorted by
 * MasteredGoalsComparator.
 */
package com.example.ui

import com.example.data.Habit

class MasteredGoalsCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<Habit>>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        val habits = value as List<Habit>
        // Filtering first means the comparator only sorts kept habits.
        downstream.emit(
            habits.filter { it.isFinishable && it.isCompletedGoal }.sortedWith(com.example.data.MasteredGoalsComparator<Habit>())
        )
    }
}
