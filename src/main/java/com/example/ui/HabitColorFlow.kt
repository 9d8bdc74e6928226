/*
 * Exposes a string flow as a Color flow; collecting it collects the source through
 * HabitColorCollector.
 */
package com.example.ui

import androidx.compose.ui.graphics.Color

import kotlinx.coroutines.flow.Flow

class HabitColorFlow(private val source: Flow<String>) : Flow<Color> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Color>) {
        source.collect(HabitColorCollector(collector))
    }
}
