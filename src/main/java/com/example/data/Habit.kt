package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One habit. The columns and their order follow the row readers (HabitDaoImplGetAllHabitsRaw and
 * its twins), which build a Habit positionally; the defaults are the ones the JSON readers use for
 * a missing key.
 */
@Entity(tableName = "habits")
data class Habit(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val category: String = "Allgemein",
    val icon: String = "sparkle",
    val color: String = "purple",
    val isNegative: Boolean = false,
    val type: String = "BINARY",
    val unit: String = "",
    val targetValue: Float = 1f,
    val frequency: String = "DAILY",
    val specificDays: String = "",
    val startDate: Long = System.currentTimeMillis(),
    val createdAt: Long = System.currentTimeMillis(),
    val sortOrder: Int = 0,
    val reminderEnabled: Boolean = false,
    val reminderHour: Int = 18,
    val reminderMinute: Int = 0,
    val customReminders: String = "",
    val isArchived: Boolean = false,
    val description: String = "",
    val clickIncrement: Float = 1f,
    val longPressIncrement: Float? = null,
    val minimalViableValue: Float? = null,
    val minimalViableText: String = "",
    val why: String = "",
    val stackedOnHabitId: Int? = null,
    val isFinishable: Boolean = false,
    val totalTargetValue: Float? = null,
    val isCompletedGoal: Boolean = false,
    val completedAt: Long? = null,
    val completionNote: String = "",
    val difficulty: String = "MEDIUM",
    val challengeMode: String = "ACCUMULATE",
    val challengeSuccessRate: Int = 90,
    val folderId: Int? = null,
    val syncUuid: String = java.util.UUID.randomUUID().toString(),
    val isAggregateSum: Boolean = false,
    val scheduleExceptions: String = "",
    val updatedAt: Long = System.currentTimeMillis()
)
