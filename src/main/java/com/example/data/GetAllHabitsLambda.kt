/*
 * Runs the constructor's SQL on a connection and turns each result row into a Habit, collecting
 * them in a list in row order. Column positions are resolved by name once, then each row is read
 * field by field. Integer columns are narrowed to Int or compared with zero for Booleans, and real
 * columns are narrowed to Float. Six nullable numeric columns are checked with isNull before they
 * are read. The statement is closed on both normal return and exception, so callers need not close
 * it.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection

internal class GetAllHabitsLambda(private val sql: String) : Function1<SQLiteConnection, List<Habit>> {
    override fun invoke(_connection: SQLiteConnection): List<Habit> {
        val _stmt = _connection.prepare(sql)
        try {
            // Every listed column must be present in the result; getColumnIndexOrThrow throws on
            // the first missing name before any row is read, so a new Habit field needs its own
            // lookup and read below.
            val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfCategory = getColumnIndexOrThrow(_stmt, "category")
            val _columnIndexOfIcon = getColumnIndexOrThrow(_stmt, "icon")
            val _columnIndexOfColor = getColumnIndexOrThrow(_stmt, "color")
            val _columnIndexOfIsNegative = getColumnIndexOrThrow(_stmt, "isNegative")
            val _columnIndexOfType = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfUnit = getColumnIndexOrThrow(_stmt, "unit")
            val _columnIndexOfTargetValue = getColumnIndexOrThrow(_stmt, "targetValue")
            val _columnIndexOfFrequency = getColumnIndexOrThrow(_stmt, "frequency")
            val _columnIndexOfSpecificDays = getColumnIndexOrThrow(_stmt, "specificDays")
            val _columnIndexOfStartDate = getColumnIndexOrThrow(_stmt, "startDate")
            val _columnIndexOfCreatedAt = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfSortOrder = getColumnIndexOrThrow(_stmt, "sortOrder")
            val _columnIndexOfReminderEnabled = getColumnIndexOrThrow(_stmt, "reminderEnabled")
            val _columnIndexOfReminderHour = getColumnIndexOrThrow(_stmt, "reminderHour")
            val _columnIndexOfReminderMinute = getColumnIndexOrThrow(_stmt, "reminderMinute")
            val _columnIndexOfCustomReminders = getColumnIndexOrThrow(_stmt, "customReminders")
            val _columnIndexOfIsArchived = getColumnIndexOrThrow(_stmt, "isArchived")
            val _columnIndexOfDescription = getColumnIndexOrThrow(_stmt, "description")
            val _columnIndexOfClickIncrement = getColumnIndexOrThrow(_stmt, "clickIncrement")
            val _columnIndexOfLongPressIncrement = getColumnIndexOrThrow(_stmt, "longPressIncrement")
            val _columnIndexOfMinimalViableValue = getColumnIndexOrThrow(_stmt, "minimalViableValue")
            val _columnIndexOfMinimalViableText = getColumnIndexOrThrow(_stmt, "minimalViableText")
            val _columnIndexOfWhy = getColumnIndexOrThrow(_stmt, "why")
            val _columnIndexOfStackedOnHabitId = getColumnIndexOrThrow(_stmt, "stackedOnHabitId")
            val _columnIndexOfIsFinishable = getColumnIndexOrThrow(_stmt, "isFinishable")
            val _columnIndexOfTotalTargetValue = getColumnIndexOrThrow(_stmt, "totalTargetValue")
            val _columnIndexOfIsCompletedGoal = getColumnIndexOrThrow(_stmt, "isCompletedGoal")
            val _columnIndexOfCompletedAt = getColumnIndexOrThrow(_stmt, "completedAt")
            val _columnIndexOfCompletionNote = getColumnIndexOrThrow(_stmt, "completionNote")
            val _columnIndexOfDifficulty = getColumnIndexOrThrow(_stmt, "difficulty")
            val _columnIndexOfChallengeMode = getColumnIndexOrThrow(_stmt, "challengeMode")
            val _columnIndexOfChallengeSuccessRate = getColumnIndexOrThrow(_stmt, "challengeSuccessRate")
            val _columnIndexOfFolderId = getColumnIndexOrThrow(_stmt, "folderId")
            val _columnIndexOfSyncUuid = getColumnIndexOrThrow(_stmt, "syncUuid")
            val _columnIndexOfIsAggregateSum = getColumnIndexOrThrow(_stmt, "isAggregateSum")
            val _columnIndexOfScheduleExceptions = getColumnIndexOrThrow(_stmt, "scheduleExceptions")
            val _columnIndexOfUpdatedAt = getColumnIndexOrThrow(_stmt, "updatedAt")
            val _result = mutableListOf<Habit>()
            // Each step advances one row and returns false after the last, so an empty result
            // leaves the list empty rather than failing.
            while (_stmt.step()) {
                val _item: Habit
                val _tmpId: Int
                val _tmp: Long
                _tmp = _stmt.getLong(_columnIndexOfId)
                // Narrowing Long to Int keeps the low 32 bits: 42 stays 42, but 4294967338 would
                // also become 42.
                _tmpId = _tmp.toInt()
                val _tmpName: String
                // Text columns here are read without an isNull check, unlike the nullable fields
                // further down, so they map to non-null Strings.
                _tmpName = _stmt.getText(_columnIndexOfName)
                val _tmpCategory: String
                _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                val _tmpIcon: String
                _tmpIcon = _stmt.getText(_columnIndexOfIcon)
                val _tmpColor: String
                _tmpColor = _stmt.getText(_columnIndexOfColor)
                val _tmpIsNegative: Boolean
                val _tmp_1: Int
                // Booleans are stored as integers: 0 reads as false and any other value, such as 1
                // or -1, reads as true; the Long is narrowed to Int before the comparison.
                _tmp_1 = _stmt.getLong(_columnIndexOfIsNegative).toInt()
                _tmpIsNegative = _tmp_1 != 0
                val _tmpType: String
                _tmpType = _stmt.getText(_columnIndexOfType)
                val _tmpUnit: String
                _tmpUnit = _stmt.getText(_columnIndexOfUnit)
                val _tmpTargetValue: Float
                // Stored as a double and narrowed to Float, which can drop precision: 0.1 becomes
                // roughly 0.100000001.
                _tmpTargetValue = _stmt.getDouble(_columnIndexOfTargetValue).toFloat()
                val _tmpFrequency: String
                _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
                val _tmpSpecificDays: String
                _tmpSpecificDays = _stmt.getText(_columnIndexOfSpecificDays)
                val _tmpStartDate: Long
                // Timestamps stay as Long with no narrowing, so the full 64-bit stored value is
                // kept.
                _tmpStartDate = _stmt.getLong(_columnIndexOfStartDate)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpSortOrder: Int
                val _tmp_2: Long
                _tmp_2 = _stmt.getLong(_columnIndexOfSortOrder)
                // Sort order is narrowed to Int like the id, with no range check.
                _tmpSortOrder = _tmp_2.toInt()
                val _tmpReminderEnabled: Boolean
                val _tmp_3: Int
                _tmp_3 = _stmt.getLong(_columnIndexOfReminderEnabled).toInt()
                _tmpReminderEnabled = _tmp_3 != 0
                val _tmpReminderHour: Int
                val _tmp_4: Long
                _tmp_4 = _stmt.getLong(_columnIndexOfReminderHour)
                // Hour and minute pass through as stored; nothing here limits them to 0–23 or
                // 0–59, so 25 would stay 25.
                _tmpReminderHour = _tmp_4.toInt()
                val _tmpReminderMinute: Int
                val _tmp_5: Long
                _tmp_5 = _stmt.getLong(_columnIndexOfReminderMinute)
                _tmpReminderMinute = _tmp_5.toInt()
                val _tmpCustomReminders: String
                // Custom reminders come back as the raw stored text; no parsing happens here.
                _tmpCustomReminders = _stmt.getText(_columnIndexOfCustomReminders)
                val _tmpIsArchived: Boolean
                val _tmp_6: Int
                _tmp_6 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
                _tmpIsArchived = _tmp_6 != 0
                val _tmpDescription: String
                _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                val _tmpClickIncrement: Float
                _tmpClickIncrement = _stmt.getDouble(_columnIndexOfClickIncrement).toFloat()
                // isNull is checked before reading, so a NULL cell becomes null instead of a
                // number; the same pattern repeats for each nullable column below.
                val _tmpLongPressIncrement: Float?
                if (_stmt.isNull(_columnIndexOfLongPressIncrement)) {
                    _tmpLongPressIncrement = null
                } else {
                    _tmpLongPressIncrement = _stmt.getDouble(_columnIndexOfLongPressIncrement).toFloat()
                }
                // Only a NULL cell yields null here; a stored 0.0 comes back as 0.0f, so callers
                // can tell an absent value from zero.
                val _tmpMinimalViableValue: Float?
                if (_stmt.isNull(_columnIndexOfMinimalViableValue)) {
                    _tmpMinimalViableValue = null
                } else {
                    _tmpMinimalViableValue = _stmt.getDouble(_columnIndexOfMinimalViableValue).toFloat()
                }
                val _tmpMinimalViableText: String
                // minimalViableText is a non-null String even though minimalViableValue beside it
                // may be null.
                _tmpMinimalViableText = _stmt.getText(_columnIndexOfMinimalViableText)
                val _tmpWhy: String
                _tmpWhy = _stmt.getText(_columnIndexOfWhy)
                // This nullable id is narrowed to Int only when present, with the same low-32-bit
                // truncation as the primary id.
                val _tmpStackedOnHabitId: Int?
                if (_stmt.isNull(_columnIndexOfStackedOnHabitId)) {
                    _tmpStackedOnHabitId = null
                } else {
                    val _tmp_7: Long
                    _tmp_7 = _stmt.getLong(_columnIndexOfStackedOnHabitId)
                    _tmpStackedOnHabitId = _tmp_7.toInt()
                }
                val _tmpIsFinishable: Boolean
                val _tmp_8: Int
                // Same integer-to-Boolean rule as isNegative: any nonzero value means true.
                _tmp_8 = _stmt.getLong(_columnIndexOfIsFinishable).toInt()
                _tmpIsFinishable = _tmp_8 != 0
                val _tmpTotalTargetValue: Float?
                if (_stmt.isNull(_columnIndexOfTotalTargetValue)) {
                    _tmpTotalTargetValue = null
                } else {
                    _tmpTotalTargetValue = _stmt.getDouble(_columnIndexOfTotalTargetValue).toFloat()
                }
                val _tmpIsCompletedGoal: Boolean
                val _tmp_9: Int
                _tmp_9 = _stmt.getLong(_columnIndexOfIsCompletedGoal).toInt()
                _tmpIsCompletedGoal = _tmp_9 != 0
                // completedAt stays a Long? without narrowing; NULL gives null, not 0.
                val _tmpCompletedAt: Long?
                if (_stmt.isNull(_columnIndexOfCompletedAt)) {
                    _tmpCompletedAt = null
                } else {
                    _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
                }
                val _tmpCompletionNote: String
                _tmpCompletionNote = _stmt.getText(_columnIndexOfCompletionNote)
                val _tmpDifficulty: String
                // difficulty and challengeMode are kept as text; nothing here checks them against
                // a fixed set of values.
                _tmpDifficulty = _stmt.getText(_columnIndexOfDifficulty)
                val _tmpChallengeMode: String
                _tmpChallengeMode = _stmt.getText(_columnIndexOfChallengeMode)
                val _tmpChallengeSuccessRate: Int
                val _tmp_10: Long
                _tmp_10 = _stmt.getLong(_columnIndexOfChallengeSuccessRate)
                // Read as a plain Int with no range clamp, so a rate of 150 would pass through
                // unchanged.
                _tmpChallengeSuccessRate = _tmp_10.toInt()
                // Nullable like stackedOnHabitId: a NULL folder maps to null, otherwise the stored
                // integer is narrowed to Int.
                val _tmpFolderId: Int?
                if (_stmt.isNull(_columnIndexOfFolderId)) {
                    _tmpFolderId = null
                } else {
                    val _tmp_11: Long
                    _tmp_11 = _stmt.getLong(_columnIndexOfFolderId)
                    _tmpFolderId = _tmp_11.toInt()
                }
                val _tmpSyncUuid: String
                // syncUuid is read as plain text; its format is not validated here.
                _tmpSyncUuid = _stmt.getText(_columnIndexOfSyncUuid)
                val _tmpIsAggregateSum: Boolean
                val _tmp_12: Int
                _tmp_12 = _stmt.getLong(_columnIndexOfIsAggregateSum).toInt()
                _tmpIsAggregateSum = _tmp_12 != 0
                val _tmpScheduleExceptions: String
                // scheduleExceptions is returned as the stored text for callers to interpret.
                _tmpScheduleExceptions = _stmt.getText(_columnIndexOfScheduleExceptions)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                // Arguments are positional in Habit's constructor order, so reordering that
                // constructor's parameters would silently swap same-typed values, for example name
                // and category, both Strings.
                _item = Habit(_tmpId,_tmpName,_tmpCategory,_tmpIcon,_tmpColor,_tmpIsNegative,_tmpType,_tmpUnit,_tmpTargetValue,_tmpFrequency,_tmpSpecificDays,_tmpStartDate,_tmpCreatedAt,_tmpSortOrder,_tmpReminderEnabled,_tmpReminderHour,_tmpReminderMinute,_tmpCustomReminders,_tmpIsArchived,_tmpDescription,_tmpClickIncrement,_tmpLongPressIncrement,_tmpMinimalViableValue,_tmpMinimalViableText,_tmpWhy,_tmpStackedOnHabitId,_tmpIsFinishable,_tmpTotalTargetValue,_tmpIsCompletedGoal,_tmpCompletedAt,_tmpCompletionNote,_tmpDifficulty,_tmpChallengeMode,_tmpChallengeSuccessRate,_tmpFolderId,_tmpSyncUuid,_tmpIsAggregateSum,_tmpScheduleExceptions,_tmpUpdatedAt)
                _result.add(_item)
            }
            // Rows appear in the order the query yields them; no sorting happens here.
            return _result
        } finally {
            // Runs on both return and exception, so the statement is released even if a column
            // lookup or a read throws.
            _stmt.close()
        }
    }
}
