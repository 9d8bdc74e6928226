/*
 * Typed note for a target period; id defaults to 0, timestamps to construction time.
 */
package com.example.data

data class TimeCapsuleNote(
    val id: Int = 0,
    val type: String,
    val targetPeriod: String,
    val content: String,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
