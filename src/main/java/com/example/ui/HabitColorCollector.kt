/*
 * Turns each emitted color key string into a Color through HabitIconMapping and passes it
 * downstream.
 */
package com.example.ui

class HabitColorCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<androidx.compose.ui.graphics.Color>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        val colorKey = value as String
        downstream.emit(com.example.ui.HabitIconMapping.getColor(colorKey))
    }
}
