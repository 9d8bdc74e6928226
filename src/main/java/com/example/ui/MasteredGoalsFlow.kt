/*
 * Wraps a habit-list flow; collecting it routes each source list through MasteredGoalsCollector
 * before the caller sees it.
 */
package com.example.ui

import com.example.data.Habit

import kotlinx.coroutines.flow.Flow

class MasteredGoalsFlow(private val source: Flow<List<Habit>>) : Flow<List<Habit>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<Habit>>) {
        source.collect(MasteredGoalsCollector(collector))
    }
}
