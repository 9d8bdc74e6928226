/*
 * Turns a date-string flow into a Calendar flow, handing the application to ParsedDateCollector
 * for its today fallback.
 */
package com.example.ui

import java.util.Calendar

import kotlinx.coroutines.flow.Flow

class ParsedDateFlow(
    private val source: Flow<String>,
    private val application: android.app.Application
) : Flow<Calendar> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Calendar>) {
        source.collect(ParsedDateCollector(collector, application))
    }
}
