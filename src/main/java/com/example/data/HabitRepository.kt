package com.example.data

import kotlinx.coroutines.flow.Flow

/** What the view model reads and writes, on top of the DAO. */
class HabitRepository(private val dao: HabitDao) {
    val allHabits: Flow<List<Habit>> = dao.getAllHabits()
    val allLogs: Flow<List<HabitLog>> = dao.getAllLogs()
    val allMilestoneRewards: Flow<List<MilestoneReward>> = dao.getAllMilestoneRewards()
    val allDailyNotes: Flow<List<DailyNote>> = dao.getAllDailyNotes()

    suspend fun getAllHabitsRaw(): List<Habit> = dao.getAllHabitsRaw()
    suspend fun getHabitByIdSuspend(id: Int): Habit? = dao.getHabitByIdSuspend(id)
    suspend fun insertHabit(habit: Habit): Long = dao.insertHabit(habit)
    suspend fun updateHabit(habit: Habit) = dao.updateHabit(habit)

    /** Deletes the habit with its entries and rewards. */
    suspend fun deleteHabit(habit: Habit) {
        dao.getLogsForHabitRaw(habit.id).forEach { dao.deleteLog(it) }
        dao.deleteMilestoneRewardsForHabit(habit.id)
        dao.deleteHabit(habit)
    }

    /** Writes each (habit id, sort order) pair. */
    suspend fun updateHabitSortOrders(orders: List<Pair<Int, Int>>) {
        val now = System.currentTimeMillis()
        orders.forEach { (id, order) -> dao.updateHabitSortOrder(id, order, now) }
    }

    suspend fun insertLog(log: HabitLog) = dao.insertLog(log)
    suspend fun getLogsForHabitOnDate(habitId: Int, date: String): List<HabitLog> = dao.getLogsForHabitOnDate(habitId, date)
    suspend fun deleteLogsForHabitOnDate(habitId: Int, date: String) = dao.deleteLogsForHabitOnDate(habitId, date)

    /** Drops the habit's entries dated before [date] (yyyy-MM-dd). */
    suspend fun deleteLogsBeforeDate(habitId: Int, date: String) {
        dao.getLogsForHabitRaw(habitId).filter { it.date < date }.forEach { dao.deleteLog(it) }
    }

    /**
     * Rewrites the entries of a habit whose type or direction changed: a done day stays done in
     * the new form, a failed one stays failed, a numeric amount stays while the habit stays
     * numeric, and what the new form cannot hold is dropped.
     */
    suspend fun migrateLogsOnHabitTypeOrDirectionChange(old: Habit, new: Habit) {
        for (log in dao.getLogsForHabitRaw(old.id)) {
            if (log.isPaused || log.value == 0f || log.value == -3f) continue
            val value = when {
                isLogCompleted(old, log) -> if (new.type == "BINARY" || new.isNegative) -2f else new.targetValue
                log.value == -1f || (old.isNegative && log.value > 0f) -> -1f
                old.type == "NUMBER" && new.type == "NUMBER" -> log.value
                else -> null
            }
            if (value == null) dao.deleteLog(log) else if (value != log.value) dao.insertLog(log.copy(value = value))
        }
    }

    /** (entries and notes, habits with an entry) dated [date]. */
    suspend fun countEntriesOnDate(date: String): Pair<Int, Int> {
        val logs = dao.getLogsForDateRaw(date)
        val notes = if (dao.getDailyNoteRaw(date) != null) 1 else 0
        return (logs.size + notes) to logs.map { it.habitId }.distinct().size
    }

    /** Moves every entry and the note of [oldDate] to [newDate], where they replace what is there. */
    suspend fun migrateEntriesToDate(oldDate: String, newDate: String) {
        for (log in dao.getLogsForDateRaw(oldDate)) {
            dao.deleteLogsForHabitOnDate(log.habitId, newDate)
            dao.insertLog(log.copy(date = newDate))
        }
        dao.getDailyNoteRaw(oldDate)?.let { note ->
            dao.deleteDailyNote(note)
            dao.insertDailyNote(note.copy(date = newDate, updatedAt = System.currentTimeMillis()))
        }
    }

    suspend fun saveDailyNote(date: String, content: String) {
        if (content.isBlank()) dao.getDailyNoteRaw(date)?.let { dao.deleteDailyNote(it) }
        else dao.insertDailyNote(DailyNote(date, content))
    }

    fun getTimeCapsuleNote(type: String, targetPeriod: String): Flow<TimeCapsuleNote?> = dao.getTimeCapsuleNote(type, targetPeriod)

    suspend fun saveTimeCapsuleNote(type: String, targetPeriod: String, content: String) {
        val existing = dao.getTimeCapsuleNoteRaw(type, targetPeriod)
        dao.insertTimeCapsuleNote(
            existing?.copy(content = content, updatedAt = System.currentTimeMillis())
                ?: TimeCapsuleNote(type = type, targetPeriod = targetPeriod, content = content)
        )
    }

    suspend fun getAllMilestoneRewardsRaw(): List<MilestoneReward> = dao.getAllMilestoneRewardsRaw()
    suspend fun insertMilestoneReward(reward: MilestoneReward) = dao.insertMilestoneReward(reward)
    suspend fun updateMilestoneReward(reward: MilestoneReward) = dao.updateMilestoneReward(reward)
    suspend fun deleteMilestoneRewardsForHabit(habitId: Int) = dao.deleteMilestoneRewardsForHabit(habitId)

    suspend fun clearAllData() = dao.clearAll()
}
