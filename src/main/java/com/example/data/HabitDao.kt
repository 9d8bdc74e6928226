package com.example.data

import kotlinx.coroutines.flow.Flow

interface HabitDao {
    fun getAllHabits(): Flow<List<Habit>>
    suspend fun getAllHabitsRaw(): List<Habit>
    fun getHabitById(id: Int): Flow<Habit?>
    suspend fun getHabitByIdSuspend(id: Int): Habit?
    suspend fun insertHabit(habit: Habit): Long
    suspend fun updateHabit(habit: Habit)
    suspend fun deleteHabit(habit: Habit)
    suspend fun deleteHabitById(id: Int)
    suspend fun updateHabitSortOrder(id: Int, order: Int, updatedAt: Long)

    fun getAllLogs(): Flow<List<HabitLog>>
    suspend fun getAllLogsRaw(): List<HabitLog>
    fun getLogsForDate(date: String): Flow<List<HabitLog>>
    suspend fun getLogsForDateRaw(date: String): List<HabitLog>
    fun getLogsForHabit(habitId: Int): Flow<List<HabitLog>>
    suspend fun getLogsForHabitRaw(habitId: Int): List<HabitLog>
    suspend fun getLogsForHabitOnDate(habitId: Int, date: String): List<HabitLog>
    suspend fun insertLog(log: HabitLog): Long
    suspend fun deleteLog(log: HabitLog)
    suspend fun deleteLogsForHabitOnDate(habitId: Int, date: String)

    fun getAllDailyNotes(): Flow<List<DailyNote>>
    suspend fun getAllDailyNotesRaw(): List<DailyNote>
    fun getDailyNote(date: String): Flow<DailyNote?>
    suspend fun getDailyNoteRaw(date: String): DailyNote?
    suspend fun insertDailyNote(note: DailyNote)
    suspend fun deleteDailyNote(note: DailyNote)

    suspend fun getAllTimeCapsuleNotesRaw(): List<TimeCapsuleNote>
    fun getTimeCapsuleNote(type: String, targetPeriod: String): Flow<TimeCapsuleNote?>
    suspend fun getTimeCapsuleNoteRaw(type: String, targetPeriod: String): TimeCapsuleNote?
    suspend fun insertTimeCapsuleNote(note: TimeCapsuleNote): Long
    suspend fun deleteTimeCapsuleNote(note: TimeCapsuleNote)
    suspend fun clearAllTimeCapsuleNotes()

    fun getAllMilestoneRewards(): Flow<List<MilestoneReward>>
    suspend fun getAllMilestoneRewardsRaw(): List<MilestoneReward>
    fun getMilestoneRewardsForHabit(habitId: Int): Flow<List<MilestoneReward>>
    suspend fun insertMilestoneReward(reward: MilestoneReward): Long
    suspend fun updateMilestoneReward(reward: MilestoneReward)
    suspend fun deleteMilestoneReward(reward: MilestoneReward)
    suspend fun deleteMilestoneRewardsForHabit(habitId: Int)

    /**
     * One tap on a habit for [dateString], as the widget's check does: no entry becomes done (-2
     * for yes/no and quit habits, else the target or the minimal-viable value), done becomes
     * failed (-1), or rest (-3) when the period's target is met without this day, and failed or
     * rest is cleared. A paused day stays as it is.
     */
    suspend fun toggleHabitTransaction(
        habitId: Int,
        dateString: String,
        isNegative: Boolean,
        habitType: String,
        targetValue: Float,
        isTargetMet: Boolean,
        minimalViableValue: Float?
    )

    /** Adds [delta] to the day's amount; a done marker counts as the target (0 for quit habits). */
    suspend fun deltaHabitTransaction(habitId: Int, dateStr: String, delta: Float, targetValue: Float, isNegative: Boolean)

    suspend fun clearAll()
}
