package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One day's entry of a habit. [value] holds the amount, or a marker: -1 failed, -2 done (yes/no
 * and quit habits), -3 rest, 0 reset.
 */
@Entity(tableName = "habit_logs")
data class HabitLog(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val habitId: Int,
    val date: String,
    val value: Float,
    val timestamp: Long = System.currentTimeMillis(),
    val isPaused: Boolean = false,
    val isMinimalViable: Boolean = false
)
