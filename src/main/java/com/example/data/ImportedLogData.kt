/*
 * One imported log entry keyed by a date string, with value defaulting to 1.
 */
package com.example.data

data class ImportedLogData(
    val date: String,
    val value: Float = 1f,
    val isPaused: Boolean = false
)
