/*
 * Implements AppDatabase and HabitDao by hand against SQLiteConnection. The open delegate creates
 * five data tables, one index and the room_master_table row holding IDENTITY_HASH, which Room
 * checks on every open. HabitDao_Impl binds entities through insert, update and delete adapters
 * whose parameter positions must match their column strings. Row reading is delegated to query
 * objects such as GetAllHabitsLambda, each called with a connection. Reads run through
 * performSuspending without a transaction, writes inside one. Flows come from createFlow on a
 * single table name, so any write to that table re-runs their query.
 */
package com.example.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.coroutines.createFlow
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * What Room's compiler would generate for AppDatabase (Room.databaseBuilder finds it by the
 * `_Impl` name): the schema, and the DAO joined to the row readers in this package.
 */
class AppDatabase_Impl : AppDatabase() {
    /**
     * Built on the first habitDao() call; lazy's default synchronization keeps it to one instance
     * per database.
     */
    private val _habitDao: Lazy<HabitDao> = lazy { HabitDao_Impl(this) }

    /**
     * The version 1 and the hash are compared with what an existing file stores. Changing
     * createAllTables without changing them leaves an installed database on its old tables,
     * because every CREATE uses IF NOT EXISTS.
     */
    override fun createOpenDelegate(): RoomOpenDelegate =
        object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
            override fun createAllTables(connection: SQLiteConnection) {
                // Booleans are stored as INTEGER and Floats as REAL. Only longPressIncrement,
                // minimalViableValue, stackedOnHabitId, totalTargetValue, completedAt and folderId
                // may be NULL, which matches the nullable binds in bindHabit.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `habits` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `category` TEXT NOT NULL, `icon` TEXT NOT NULL, `color` TEXT NOT NULL, `isNegative` INTEGER NOT NULL, `type` TEXT NOT NULL, `unit` TEXT NOT NULL, `targetValue` REAL NOT NULL, `frequency` TEXT NOT NULL, `specificDays` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `reminderEnabled` INTEGER NOT NULL, `reminderHour` INTEGER NOT NULL, `reminderMinute` INTEGER NOT NULL, `customReminders` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `description` TEXT NOT NULL, `clickIncrement` REAL NOT NULL, `longPressIncrement` REAL, `minimalViableValue` REAL, `minimalViableText` TEXT NOT NULL, `why` TEXT NOT NULL, `stackedOnHabitId` INTEGER, `isFinishable` INTEGER NOT NULL, `totalTargetValue` REAL, `isCompletedGoal` INTEGER NOT NULL, `completedAt` INTEGER, `completionNote` TEXT NOT NULL, `difficulty` TEXT NOT NULL, `challengeMode` TEXT NOT NULL, `challengeSuccessRate` INTEGER NOT NULL, `folderId` INTEGER, `syncUuid` TEXT NOT NULL, `isAggregateSum` INTEGER NOT NULL, `scheduleExceptions` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL)")
                // Nothing makes (habitId, date) unique, so a day can hold several rows; the two
                // transactions below delete all of a day's rows before inserting at most one.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `habit_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `habitId` INTEGER NOT NULL, `date` TEXT NOT NULL, `value` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `isPaused` INTEGER NOT NULL, `isMinimalViable` INTEGER NOT NULL)")
                // Serves the habitId-and-date lookups and deletes used by the transactions.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_habit_logs_habitId_date` ON `habit_logs` (`habitId`, `date`)")
                // The date string is the primary key, so inserting a note for a day that already
                // has one replaces it.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `daily_notes` (`date` TEXT NOT NULL, `content` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`date`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `time_capsule_notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `targetPeriod` TEXT NOT NULL, `content` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `milestone_rewards` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `habitId` INTEGER NOT NULL, `rewardText` TEXT NOT NULL, `description` TEXT NOT NULL, `isRedeemed` INTEGER NOT NULL, `unlockedAt` INTEGER NOT NULL, `conditionType` TEXT NOT NULL, `conditionValue` INTEGER NOT NULL, `trophyId` TEXT NOT NULL, `syncUuid` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Room reads this single row, at its fixed id 42, back to compare the stored hash
                // on open.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            // Drops only the five data tables; room_master_table is not in TABLES.
            override fun dropAllTables(connection: SQLiteConnection) {
                TABLES.forEach { connection.execSQL("DROP TABLE IF EXISTS `$it`") }
            }

            override fun onCreate(connection: SQLiteConnection) {}
            // Starts the invalidation tracker; without it, the Flows from createFlow would not
            // hear about writes.
            override fun onOpen(connection: SQLiteConnection) { internalInitInvalidationTracker(connection) }
            override fun onPreMigrate(connection: SQLiteConnection) { dropFtsSyncTriggers(connection) }
            override fun onPostMigrate(connection: SQLiteConnection) {}
            override fun onValidateSchema(connection: SQLiteConnection): ValidationResult = ValidationResult(true, null)
        }

    /**
     * Observes the five tables by name; the empty maps declare no shadow tables and no views.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, mutableMapOf(), mutableMapOf(), *TABLES)

    /**
     * The false tells performClear there are no foreign keys to work around while it deletes the
     * rows.
     */
    override fun clearAllTables() { performClear(false, *TABLES) }

    /**
     * HabitDao is registered with no type converters, since every column maps to a plain SQLite
     * type.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mapOf(HabitDao::class to emptyList())

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = emptyList()

    override fun habitDao(): HabitDao = _habitDao.value

    private companion object {
        /**
         * Stored in room_master_table and compared on each open.
         */
        const val IDENTITY_HASH = "b6f0c2a4d1e84c5f9a3e7d2c1b0a9f81"
        /**
         * One list shared by drop, clear and the invalidation tracker, so a new table must be
         * added here to be covered by all three.
         */
        val TABLES = arrayOf("habits", "habit_logs", "daily_notes", "time_capsule_notes", "milestone_rewards")
    }
}

class HabitDao_Impl(private val db: RoomDatabase) : HabitDao {
    /**
     * The order matches bindHabit's indexes 1 to 39. The update statement reuses it, which leaves
     * index 40 for its WHERE id.
     */
    private val habitColumns = "`id`,`name`,`category`,`icon`,`color`,`isNegative`,`type`,`unit`,`targetValue`,`frequency`,`specificDays`,`startDate`,`createdAt`,`sortOrder`,`reminderEnabled`,`reminderHour`,`reminderMinute`,`customReminders`,`isArchived`,`description`,`clickIncrement`,`longPressIncrement`,`minimalViableValue`,`minimalViableText`,`why`,`stackedOnHabitId`,`isFinishable`,`totalTargetValue`,`isCompletedGoal`,`completedAt`,`completionNote`,`difficulty`,`challengeMode`,`challengeSuccessRate`,`folderId`,`syncUuid`,`isAggregateSum`,`scheduleExceptions`,`updatedAt`"

    /**
     * Int values are widened to Long and Floats to Double; Booleans are bound as 1 or 0.
     */
    private fun bindHabit(s: SQLiteStatement, h: Habit) {
        s.bindLong(1, h.id.toLong()); s.bindText(2, h.name); s.bindText(3, h.category); s.bindText(4, h.icon)
        s.bindText(5, h.color); s.bindBoolean(6, h.isNegative); s.bindText(7, h.type); s.bindText(8, h.unit)
        s.bindDouble(9, h.targetValue.toDouble()); s.bindText(10, h.frequency); s.bindText(11, h.specificDays)
        s.bindLong(12, h.startDate); s.bindLong(13, h.createdAt); s.bindLong(14, h.sortOrder.toLong())
        s.bindBoolean(15, h.reminderEnabled); s.bindLong(16, h.reminderHour.toLong()); s.bindLong(17, h.reminderMinute.toLong())
        s.bindText(18, h.customReminders); s.bindBoolean(19, h.isArchived); s.bindText(20, h.description)
        s.bindDouble(21, h.clickIncrement.toDouble()); s.bindFloatOrNull(22, h.longPressIncrement)
        s.bindFloatOrNull(23, h.minimalViableValue); s.bindText(24, h.minimalViableText); s.bindText(25, h.why)
        s.bindLongOrNull(26, h.stackedOnHabitId?.toLong()); s.bindBoolean(27, h.isFinishable)
        s.bindFloatOrNull(28, h.totalTargetValue); s.bindBoolean(29, h.isCompletedGoal); s.bindLongOrNull(30, h.completedAt)
        s.bindText(31, h.completionNote); s.bindText(32, h.difficulty); s.bindText(33, h.challengeMode)
        s.bindLong(34, h.challengeSuccessRate.toLong()); s.bindLongOrNull(35, h.folderId?.toLong()); s.bindText(36, h.syncUuid)
        s.bindBoolean(37, h.isAggregateSum); s.bindText(38, h.scheduleExceptions); s.bindLong(39, h.updatedAt)
    }

    /**
     * Null binds SQL NULL rather than 0, so absent values stay distinguishable from zero.
     */
    private fun SQLiteStatement.bindFloatOrNull(i: Int, v: Float?) = if (v == null) bindNull(i) else bindDouble(i, v.toDouble())
    private fun SQLiteStatement.bindLongOrNull(i: Int, v: Long?) = if (v == null) bindNull(i) else bindLong(i, v)

    private val habitInsert = object : EntityInsertAdapter<Habit>() {
        // nullif(?, 0) turns id 0 into NULL, so SQLite assigns the next AUTOINCREMENT id; a
        // nonzero id is inserted as given. OR ABORT makes an id that already exists fail the
        // insert with a constraint error instead of replacing the row.
        override fun createQuery() = "INSERT OR ABORT INTO `habits` ($habitColumns) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        override fun bind(statement: SQLiteStatement, entity: Habit) = bindHabit(statement, entity)
    }
    private val habitUpdate = object : EntityDeleteOrUpdateAdapter<Habit>() {
        // Yields "`id` = ?,`name` = ?, ..." for all 39 columns, so id is also set to itself,
        // followed by the WHERE clause.
        override fun createQuery() = "UPDATE OR ABORT `habits` SET " + habitColumns.split(",").joinToString(",") { "$it = ?" } + " WHERE `id` = ?"
        override fun bind(statement: SQLiteStatement, entity: Habit) {
            bindHabit(statement, entity)
            // Parameter 40 is the WHERE id, right after the 39 SET values.
            statement.bindLong(40, entity.id.toLong())
        }
    }
    private val logInsert = object : EntityInsertAdapter<HabitLog>() {
        // OR REPLACE means a log whose nonzero id already exists overwrites that row.
        override fun createQuery() = "INSERT OR REPLACE INTO `habit_logs` (`id`,`habitId`,`date`,`value`,`timestamp`,`isPaused`,`isMinimalViable`) VALUES (nullif(?, 0),?,?,?,?,?,?)"
        override fun bind(statement: SQLiteStatement, entity: HabitLog) {
            statement.bindLong(1, entity.id.toLong()); statement.bindLong(2, entity.habitId.toLong())
            statement.bindText(3, entity.date); statement.bindDouble(4, entity.value.toDouble())
            statement.bindLong(5, entity.timestamp); statement.bindBoolean(6, entity.isPaused)
            statement.bindBoolean(7, entity.isMinimalViable)
        }
    }
    private val noteInsert = object : EntityInsertAdapter<DailyNote>() {
        override fun createQuery() = "INSERT OR REPLACE INTO `daily_notes` (`date`,`content`,`updatedAt`) VALUES (?,?,?)"
        override fun bind(statement: SQLiteStatement, entity: DailyNote) {
            statement.bindText(1, entity.date); statement.bindText(2, entity.content); statement.bindLong(3, entity.updatedAt)
        }
    }
    private val capsuleInsert = object : EntityInsertAdapter<TimeCapsuleNote>() {
        // Capsule rows use the same id-0 rule; a nonzero id replaces the existing row.
        override fun createQuery() = "INSERT OR REPLACE INTO `time_capsule_notes` (`id`,`type`,`targetPeriod`,`content`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?)"
        override fun bind(statement: SQLiteStatement, entity: TimeCapsuleNote) {
            statement.bindLong(1, entity.id.toLong()); statement.bindText(2, entity.type); statement.bindText(3, entity.targetPeriod)
            statement.bindText(4, entity.content); statement.bindLong(5, entity.createdAt); statement.bindLong(6, entity.updatedAt)
        }
    }
    /**
     * Eleven columns, so the update's WHERE id binds at 12.
     */
    private val rewardColumns = "`id`,`habitId`,`rewardText`,`description`,`isRedeemed`,`unlockedAt`,`conditionType`,`conditionValue`,`trophyId`,`syncUuid`,`updatedAt`"
    private fun bindReward(s: SQLiteStatement, r: MilestoneReward) {
        s.bindLong(1, r.id.toLong()); s.bindLong(2, r.habitId.toLong()); s.bindText(3, r.rewardText); s.bindText(4, r.description)
        s.bindBoolean(5, r.isRedeemed); s.bindLong(6, r.unlockedAt); s.bindText(7, r.conditionType)
        s.bindLong(8, r.conditionValue.toLong()); s.bindText(9, r.trophyId); s.bindText(10, r.syncUuid); s.bindLong(11, r.updatedAt)
    }
    private val rewardInsert = object : EntityInsertAdapter<MilestoneReward>() {
        // Same id-0 rule; an existing nonzero id is replaced rather than rejected.
        override fun createQuery() = "INSERT OR REPLACE INTO `milestone_rewards` ($rewardColumns) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"
        override fun bind(statement: SQLiteStatement, entity: MilestoneReward) = bindReward(statement, entity)
    }
    private val rewardUpdate = object : EntityDeleteOrUpdateAdapter<MilestoneReward>() {
        override fun createQuery() = "UPDATE OR ABORT `milestone_rewards` SET " + rewardColumns.split(",").joinToString(",") { "$it = ?" } + " WHERE `id` = ?"
        override fun bind(statement: SQLiteStatement, entity: MilestoneReward) {
            bindReward(statement, entity)
            statement.bindLong(12, entity.id.toLong())
        }
    }

    /** A delete by primary key, bound from the entity. */
    private fun <T> deleteBy(sql: String, bindKey: SQLiteStatement.(T) -> Unit) = object : EntityDeleteOrUpdateAdapter<T>() {
        override fun createQuery() = sql
        override fun bind(statement: SQLiteStatement, entity: T) = statement.bindKey(entity)
    }
    /**
     * Only the key is read from the entity, so its other fields do not affect which row is
     * deleted.
     */
    private val logDelete = deleteBy<HabitLog>("DELETE FROM `habit_logs` WHERE `id` = ?") { bindLong(1, it.id.toLong()) }
    private val noteDelete = deleteBy<DailyNote>("DELETE FROM `daily_notes` WHERE `date` = ?") { bindText(1, it.date) }
    private val capsuleDelete = deleteBy<TimeCapsuleNote>("DELETE FROM `time_capsule_notes` WHERE `id` = ?") { bindLong(1, it.id.toLong()) }
    private val rewardDelete = deleteBy<MilestoneReward>("DELETE FROM `milestone_rewards` WHERE `id` = ?") { bindLong(1, it.id.toLong()) }

    /**
     * performSuspending takes the database, a read-only flag and an in-transaction flag: read runs
     * read-only outside a transaction, and write runs inside one, so a write block commits or
     * rolls back as a whole.
     */
    private suspend fun <R> read(block: (SQLiteConnection) -> R): R = performSuspending(db, true, false, block)
    private suspend fun <R> write(block: (SQLiteConnection) -> R): R = performSuspending(db, false, true, block)
    /**
     * createFlow emits once on collection and again whenever the named table is invalidated; a
     * query touching other tables would not refresh on their writes.
     */
    private fun <R> observe(table: String, block: (SQLiteConnection) -> R): Flow<R> = createFlow(db, false, arrayOf(table), block)

    /**
     * Ordered by sortOrder ascending, with ties showing the highest id, the newest row, first.
     */
    override fun getAllHabits() = observe("habits", GetAllHabitsLambda("SELECT * FROM habits ORDER BY sortOrder ASC, id DESC"))
    override suspend fun getAllHabitsRaw() = read(HabitDaoImplGetAllHabitsRaw("SELECT * FROM habits ORDER BY sortOrder ASC, id DESC"))
    override fun getHabitById(id: Int) = observe("habits", GetHabitByIdBlock("SELECT * FROM habits WHERE id = ?", id))
    override suspend fun getHabitByIdSuspend(id: Int) = read(GetHabitByIdSuspendBlock("SELECT * FROM habits WHERE id = ?", id))
    /**
     * Returns the row id SQLite assigned, or the given nonzero id.
     */
    override suspend fun insertHabit(habit: Habit) = write { habitInsert.insertAndReturnId(it, habit) }
    override suspend fun updateHabit(habit: Habit) { write { habitUpdate.handle(it, habit) } }
    /**
     * Deletes by id alone; the habit's other fields are ignored.
     */
    override suspend fun deleteHabit(habit: Habit) = deleteHabitById(habit.id)
    override suspend fun deleteHabitById(id: Int) = write(DeleteHabitByIdLambda("DELETE FROM habits WHERE id = ?", id))
    /**
     * Changes only sortOrder and updatedAt, leaving every other column as stored.
     */
    override suspend fun updateHabitSortOrder(id: Int, order: Int, updatedAt: Long) =
        write(UpdateHabitSortOrderStatement("UPDATE habits SET sortOrder = ?, updatedAt = ? WHERE id = ?", order, updatedAt, id))

    /**
     * Dates are ordered as text, which is chronological only when the date strings sort that way,
     * as yyyy-MM-dd does.
     */
    override fun getAllLogs() = observe("habit_logs", HabitDaoImplGetAllLogs("SELECT * FROM habit_logs ORDER BY date ASC, id ASC"))
    override suspend fun getAllLogsRaw() = read(HabitDaoImplGetAllLogsRaw("SELECT * FROM habit_logs ORDER BY date ASC, id ASC"))
    override fun getLogsForDate(date: String) = observe("habit_logs", GetLogsForDateQuery("SELECT * FROM habit_logs WHERE date = ?", date))
    override suspend fun getLogsForDateRaw(date: String) = read(GetLogsForDateRawQuery("SELECT * FROM habit_logs WHERE date = ?", date))
    override fun getLogsForHabit(habitId: Int) = observe("habit_logs", GetLogsForHabitQuery("SELECT * FROM habit_logs WHERE habitId = ? ORDER BY date ASC", habitId))
    override suspend fun getLogsForHabitRaw(habitId: Int) = read(GetLogsForHabitRawQuery("SELECT * FROM habit_logs WHERE habitId = ? ORDER BY date ASC", habitId))
    /**
     * Ordered by id so that a caller's firstOrNull takes the oldest row of the day.
     */
    override suspend fun getLogsForHabitOnDate(habitId: Int, date: String) =
        read(GetLogsForHabitOnDateQuery("SELECT * FROM habit_logs WHERE habitId = ? AND date = ? ORDER BY id ASC", habitId, date))
    override suspend fun insertLog(log: HabitLog) = write { logInsert.insertAndReturnId(it, log) }
    override suspend fun deleteLog(log: HabitLog) { write { logDelete.handle(it, log) } }
    override suspend fun deleteLogsForHabitOnDate(habitId: Int, date: String) =
        write(DeleteLogsForHabitOnDateLambda("DELETE FROM habit_logs WHERE habitId = ? AND date = ?", habitId, date))

    override fun getAllDailyNotes() = observe("daily_notes", GetAllDailyNotesLambda("SELECT * FROM daily_notes ORDER BY date ASC"))
    override suspend fun getAllDailyNotesRaw() = read(GetAllDailyNotesRawLambda("SELECT * FROM daily_notes ORDER BY date ASC"))
    override fun getDailyNote(date: String) = observe("daily_notes", GetDailyNoteBlock("SELECT * FROM daily_notes WHERE date = ?", date))
    override suspend fun getDailyNoteRaw(date: String) = read(GetDailyNoteRawBlock("SELECT * FROM daily_notes WHERE date = ?", date))
    /**
     * Uses insert, so no row id is returned; the date key identifies the note.
     */
    override suspend fun insertDailyNote(note: DailyNote) = write { noteInsert.insert(it, note) }
    override suspend fun deleteDailyNote(note: DailyNote) { write { noteDelete.handle(it, note) } }

    override suspend fun getAllTimeCapsuleNotesRaw() = read(HabitDaoImplGetAllTimeCapsuleNotesRaw("SELECT * FROM time_capsule_notes"))
    /**
     * LIMIT 1 keeps a single row even if several share the type and period.
     */
    override fun getTimeCapsuleNote(type: String, targetPeriod: String) =
        observe("time_capsule_notes", GetTimeCapsuleNoteQuery("SELECT * FROM time_capsule_notes WHERE type = ? AND targetPeriod = ? LIMIT 1", type, targetPeriod))
    override suspend fun getTimeCapsuleNoteRaw(type: String, targetPeriod: String) =
        read(GetTimeCapsuleNoteRawQuery("SELECT * FROM time_capsule_notes WHERE type = ? AND targetPeriod = ? LIMIT 1", type, targetPeriod))
    override suspend fun insertTimeCapsuleNote(note: TimeCapsuleNote) = write { capsuleInsert.insertAndReturnId(it, note) }
    override suspend fun deleteTimeCapsuleNote(note: TimeCapsuleNote) { write { capsuleDelete.handle(it, note) } }
    /**
     * Empties the table in one statement inside a write transaction.
     */
    override suspend fun clearAllTimeCapsuleNotes() = write(ClearAllTimeCapsuleNotesLambda("DELETE FROM time_capsule_notes"))

    override fun getAllMilestoneRewards() = observe("milestone_rewards", HabitDaoImplGetAllMilestoneRewards("SELECT * FROM milestone_rewards ORDER BY id ASC"))
    override suspend fun getAllMilestoneRewardsRaw() = read(HabitDaoImplGetAllMilestoneRewardsRaw("SELECT * FROM milestone_rewards ORDER BY id ASC"))
    override fun getMilestoneRewardsForHabit(habitId: Int) =
        observe("milestone_rewards", GetMilestoneRewardsForHabitQuery("SELECT * FROM milestone_rewards WHERE habitId = ? ORDER BY id ASC", habitId))
    /**
     * Returns the assigned row id, or the given nonzero id after a replace.
     */
    override suspend fun insertMilestoneReward(reward: MilestoneReward) = write { rewardInsert.insertAndReturnId(it, reward) }
    override suspend fun updateMilestoneReward(reward: MilestoneReward) { write { rewardUpdate.handle(it, reward) } }
    override suspend fun deleteMilestoneReward(reward: MilestoneReward) { write { rewardDelete.handle(it, reward) } }
    /**
     * Removes every reward row of the habit at once.
     */
    override suspend fun deleteMilestoneRewardsForHabit(habitId: Int) =
        write(DeleteMilestoneRewardsForHabitLambda("DELETE FROM milestone_rewards WHERE habitId = ?", habitId))

    /**
     * Reads the day's first row, works out the next value and rewrites the day, all in one write
     * transaction. A day cycles from empty to done, then to -1 or -3, then back to empty. For a
     * quantity habit with target 8, value 5 becomes 8, and 8 becomes -3 if isTargetMet or -1
     * otherwise. A day holding -1 or -3 matches neither branch, so its rows are deleted and
     * nothing is inserted.
     */
    override suspend fun toggleHabitTransaction(
        habitId: Int,
        dateString: String,
        isNegative: Boolean,
        habitType: String,
        targetValue: Float,
        isTargetMet: Boolean,
        minimalViableValue: Float?
    ) = write { conn ->
        val existing = GetLogsForHabitOnDateQuery("SELECT * FROM habit_logs WHERE habitId = ? AND date = ? ORDER BY id ASC", habitId, dateString)(conn).firstOrNull()
        // A paused day is left exactly as stored.
        if (existing?.isPaused == true) return@write
        // A missing row reads as 0, which takes the first branch below.
        val v = existing?.value ?: 0f
        // -2 counts as done, and so does any positive value for a binary habit. Otherwise a
        // positive value must reach the target, or, for a negative habit, stay at or below it:
        // target 3 with value 2 is done.
        val isDone = v == -2f || (v > 0f && (habitType == "BINARY" || (if (isNegative) v <= targetValue else v >= targetValue)))
        val next: Float? = when {
            // Binary and negative habits store -2. Otherwise the row gets minimalViableValue when
            // the existing row is flagged as minimal viable and a value is given, or else
            // targetValue.
            existing == null || (v == 0f || (v > 0f && !isDone)) ->
                if (habitType == "BINARY" || isNegative) -2f
                else if (existing?.isMinimalViable == true && minimalViableValue != null) minimalViableValue
                else targetValue
            isDone -> if (isTargetMet) -3f else -1f
            else -> null
        }
        // Deletes every row of the day, so duplicates collapse to at most the one row inserted
        // next.
        DeleteLogsForHabitOnDateLambda("DELETE FROM habit_logs WHERE habitId = ? AND date = ?", habitId, dateString)(conn)
        if (next != null) {
            // Keeps the minimal-viable flag of the row it replaces; isPaused is left at its
            // default.
            logInsert.insert(conn, HabitLog(habitId = habitId, date = dateString, value = next, isMinimalViable = existing?.isMinimalViable == true))
        }
    }

    /**
     * Adds delta to the day's amount in one write transaction. A -2 marker counts as the full
     * target for a positive habit and as 0 for a negative one, and any other negative value counts
     * as 0. With target 10, value -2 and delta 1, the day becomes 11. With value 3 and delta -5,
     * the result is clamped to 0.
     */
    override suspend fun deltaHabitTransaction(habitId: Int, dateStr: String, delta: Float, targetValue: Float, isNegative: Boolean) = write { conn ->
        val existing = GetLogsForHabitOnDateQuery("SELECT * FROM habit_logs WHERE habitId = ? AND date = ? ORDER BY id ASC", habitId, dateStr)(conn).firstOrNull()
        val current = when {
            existing == null -> 0f
            existing.value == -2f -> if (isNegative) 0f else targetValue
            existing.value < 0f -> 0f
            else -> existing.value
        }
        val next = (current + delta).coerceAtLeast(0f)
        DeleteLogsForHabitOnDateLambda("DELETE FROM habit_logs WHERE habitId = ? AND date = ?", habitId, dateStr)(conn)
        // A zero amount removes the day unless the old row was paused or minimal viable; then a 0
        // row is written so those flags survive.
        if (next > 0f || existing?.isPaused == true || existing?.isMinimalViable == true) {
            logInsert.insert(conn, HabitLog(habitId = habitId, date = dateStr, value = next, isPaused = existing?.isPaused == true, isMinimalViable = existing?.isMinimalViable == true))
        }
    }

    /**
     * Empties all five tables in one transaction. SQLite's AUTOINCREMENT counters in
     * sqlite_sequence are not reset, so new ids continue after the old ones.
     */
    override suspend fun clearAll() = write { conn -> listOf("habits", "habit_logs", "daily_notes", "time_capsule_notes", "milestone_rewards").forEach { conn.execSQL("DELETE FROM `$it`") } }
}
