package com.example.data

/** A SWAP (active on [activeDate] instead of [replacedDate]) or a BONUS day. */
data class HabitScheduleException(
    val type: String,
    val activeDate: String,
    val replacedDate: String?
)
