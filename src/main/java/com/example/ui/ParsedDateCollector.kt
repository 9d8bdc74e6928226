/*
 * Converts each emitted yyyy-MM-dd string into a Calendar, falling back to the effective today
 * calendar.
 */
package com.example.ui

class ParsedDateCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<java.util.Calendar>,
    private val application: android.app.Application
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        val dateString = value as String
        val cal = com.example.data.EffectiveDateHelper.todayCalendar(application)
        try {
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
            val d = sdf.parse(dateString)
            if (d != null) cal.time = d
        } catch (e: Exception) {}
        downstream.emit(cal)
    }
}
