package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The note written for one day; [date] is its yyyy-MM-dd key. */
@Entity(tableName = "daily_notes")
data class DailyNote(
    @PrimaryKey val date: String,
    val content: String,
    val updatedAt: Long = System.currentTimeMillis()
)
