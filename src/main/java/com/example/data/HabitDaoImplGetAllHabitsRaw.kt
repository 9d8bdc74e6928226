/*
 * Reads every row that a caller-supplied SQL query returns, turns each row into a Habit, and
 * returns them in the order the statement yields them. The class is a Function1, so a caller hands
 * it an open SQLiteConnection. invoke prepares the statement, resolves all 39 column names to
 * positions once, then steps through the rows, reading typed values and building one Habit per
 * row. The statement is closed in a finally block whether mapping succeeds or throws. Only the
 * query text is kept between calls.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * The query string is the only state. Each invoke call prepares a fresh statement from it, so one
 * instance can be invoked repeatedly on the same connection or on different ones.
 */
@Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
class HabitDaoImplGetAllHabitsRaw(
  private val `query`: String,
) : Function1<SQLiteConnection, List<Habit>> {
  /**
   * The returned list is newly built on each call. It is empty when the query yields no rows.
   */
  public override fun invoke(_connection: SQLiteConnection): List<Habit> {
    val _stmt: SQLiteStatement = _connection.prepare(query)
    try {
      // Columns are found by name, not by position, so the query may list them in any order and
      // may carry extra columns. If any of these names is absent, the lookup throws before a
      // single row is read, and the finally block still closes the statement.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
      val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
      val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
      val _columnIndexOfIsNegative: Int = getColumnIndexOrThrow(_stmt, "isNegative")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
      val _columnIndexOfTargetValue: Int = getColumnIndexOrThrow(_stmt, "targetValue")
      val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
      val _columnIndexOfSpecificDays: Int = getColumnIndexOrThrow(_stmt, "specificDays")
      val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
      val _columnIndexOfReminderEnabled: Int = getColumnIndexOrThrow(_stmt, "reminderEnabled")
      val _columnIndexOfReminderHour: Int = getColumnIndexOrThrow(_stmt, "reminderHour")
      val _columnIndexOfReminderMinute: Int = getColumnIndexOrThrow(_stmt, "reminderMinute")
      val _columnIndexOfCustomReminders: Int = getColumnIndexOrThrow(_stmt, "customReminders")
      val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfClickIncrement: Int = getColumnIndexOrThrow(_stmt, "clickIncrement")
      val _columnIndexOfLongPressIncrement: Int = getColumnIndexOrThrow(_stmt, "longPressIncrement")
      val _columnIndexOfMinimalViableValue: Int = getColumnIndexOrThrow(_stmt, "minimalViableValue")
      val _columnIndexOfMinimalViableText: Int = getColumnIndexOrThrow(_stmt, "minimalViableText")
      val _columnIndexOfWhy: Int = getColumnIndexOrThrow(_stmt, "why")
      val _columnIndexOfStackedOnHabitId: Int = getColumnIndexOrThrow(_stmt, "stackedOnHabitId")
      val _columnIndexOfIsFinishable: Int = getColumnIndexOrThrow(_stmt, "isFinishable")
      val _columnIndexOfTotalTargetValue: Int = getColumnIndexOrThrow(_stmt, "totalTargetValue")
      val _columnIndexOfIsCompletedGoal: Int = getColumnIndexOrThrow(_stmt, "isCompletedGoal")
      val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
      val _columnIndexOfCompletionNote: Int = getColumnIndexOrThrow(_stmt, "completionNote")
      val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficulty")
      val _columnIndexOfChallengeMode: Int = getColumnIndexOrThrow(_stmt, "challengeMode")
      val _columnIndexOfChallengeSuccessRate: Int = getColumnIndexOrThrow(_stmt, "challengeSuccessRate")
      val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
      val _columnIndexOfSyncUuid: Int = getColumnIndexOrThrow(_stmt, "syncUuid")
      val _columnIndexOfIsAggregateSum: Int = getColumnIndexOrThrow(_stmt, "isAggregateSum")
      val _columnIndexOfScheduleExceptions: Int = getColumnIndexOrThrow(_stmt, "scheduleExceptions")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      // Grows by one element per stepped row, in query order. Duplicate rows from the query
      // produce duplicate Habit objects, since nothing here filters them.
      val _result: MutableList<Habit> = mutableListOf()
      // step moves to the next result row and returns false once rows run out. A query with no
      // matches therefore skips the loop entirely.
      while (_stmt.step()) {
        val _item: Habit
        val _tmpId: Int
        // SQLite integers are read as 64-bit values and narrowed with toInt, which keeps only the
        // low 32 bits. For example, a stored 4294967297 becomes 1.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpCategory: String
        _tmpCategory = _stmt.getText(_columnIndexOfCategory)
        val _tmpIcon: String
        _tmpIcon = _stmt.getText(_columnIndexOfIcon)
        val _tmpColor: String
        _tmpColor = _stmt.getText(_columnIndexOfColor)
        val _tmpIsNegative: Boolean
        val _tmp: Int
        // Flags are stored as integers, and any nonzero value counts as true. Stored 1, 2 or -1
        // all give true; only 0 gives false.
        _tmp = _stmt.getLong(_columnIndexOfIsNegative).toInt()
        _tmpIsNegative = _tmp != 0
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpUnit: String
        _tmpUnit = _stmt.getText(_columnIndexOfUnit)
        val _tmpTargetValue: Float
        // REAL values come back as Double and are narrowed to Float, which keeps roughly seven
        // significant digits. A stored 0.1 becomes the nearest Float, about 0.10000000149.
        _tmpTargetValue = _stmt.getDouble(_columnIndexOfTargetValue).toFloat()
        val _tmpFrequency: String
        _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
        val _tmpSpecificDays: String
        _tmpSpecificDays = _stmt.getText(_columnIndexOfSpecificDays)
        val _tmpStartDate: Long
        // startDate and createdAt keep the full 64-bit Long, unlike the Int fields, which are
        // narrowed.
        _tmpStartDate = _stmt.getLong(_columnIndexOfStartDate)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpSortOrder: Int
        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
        val _tmpReminderEnabled: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfReminderEnabled).toInt()
        _tmpReminderEnabled = _tmp_1 != 0
        val _tmpReminderHour: Int
        // reminderHour and reminderMinute pass through with no range check. A stored 25 arrives as
        // 25.
        _tmpReminderHour = _stmt.getLong(_columnIndexOfReminderHour).toInt()
        val _tmpReminderMinute: Int
        _tmpReminderMinute = _stmt.getLong(_columnIndexOfReminderMinute).toInt()
        val _tmpCustomReminders: String
        _tmpCustomReminders = _stmt.getText(_columnIndexOfCustomReminders)
        val _tmpIsArchived: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
        _tmpIsArchived = _tmp_2 != 0
        val _tmpDescription: String
        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        val _tmpClickIncrement: Float
        _tmpClickIncrement = _stmt.getDouble(_columnIndexOfClickIncrement).toFloat()
        val _tmpLongPressIncrement: Float?
        if (_stmt.isNull(_columnIndexOfLongPressIncrement)) {
          _tmpLongPressIncrement = null
        } else {
          _tmpLongPressIncrement = _stmt.getDouble(_columnIndexOfLongPressIncrement).toFloat()
        }
        val _tmpMinimalViableValue: Float?
        if (_stmt.isNull(_columnIndexOfMinimalViableValue)) {
          _tmpMinimalViableValue = null
        } else {
          _tmpMinimalViableValue = _stmt.getDouble(_columnIndexOfMinimalViableValue).toFloat()
        }
        val _tmpMinimalViableText: String
        _tmpMinimalViableText = _stmt.getText(_columnIndexOfMinimalViableText)
        val _tmpWhy: String
        _tmpWhy = _stmt.getText(_columnIndexOfWhy)
        val _tmpStackedOnHabitId: Int?
        if (_stmt.isNull(_columnIndexOfStackedOnHabitId)) {
          _tmpStackedOnHabitId = null
        } else {
          // When present, this reference is narrowed to Int exactly like id.
          _tmpStackedOnHabitId = _stmt.getLong(_columnIndexOfStackedOnHabitId).toInt()
        }
        val _tmpIsFinishable: Boolean
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsFinishable).toInt()
        _tmpIsFinishable = _tmp_3 != 0
        val _tmpTotalTargetValue: Float?
        if (_stmt.isNull(_columnIndexOfTotalTargetValue)) {
          _tmpTotalTargetValue = null
        } else {
          _tmpTotalTargetValue = _stmt.getDouble(_columnIndexOfTotalTargetValue).toFloat()
        }
        val _tmpIsCompletedGoal: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfIsCompletedGoal).toInt()
        _tmpIsCompletedGoal = _tmp_4 != 0
        val _tmpCompletedAt: Long?
        if (_stmt.isNull(_columnIndexOfCompletedAt)) {
          _tmpCompletedAt = null
        } else {
          // A NULL completedAt stays null; otherwise the full Long is kept without narrowing.
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
        }
        val _tmpCompletionNote: String
        _tmpCompletionNote = _stmt.getText(_columnIndexOfCompletionNote)
        val _tmpDifficulty: String
        _tmpDifficulty = _stmt.getText(_columnIndexOfDifficulty)
        val _tmpChallengeMode: String
        _tmpChallengeMode = _stmt.getText(_columnIndexOfChallengeMode)
        val _tmpChallengeSuccessRate: Int
        _tmpChallengeSuccessRate = _stmt.getLong(_columnIndexOfChallengeSuccessRate).toInt()
        val _tmpFolderId: Int?
        if (_stmt.isNull(_columnIndexOfFolderId)) {
          _tmpFolderId = null
        } else {
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId).toInt()
        }
        val _tmpSyncUuid: String
        _tmpSyncUuid = _stmt.getText(_columnIndexOfSyncUuid)
        val _tmpIsAggregateSum: Boolean
        val _tmp_5: Int
        _tmp_5 = _stmt.getLong(_columnIndexOfIsAggregateSum).toInt()
        _tmpIsAggregateSum = _tmp_5 != 0
        val _tmpScheduleExceptions: String
        _tmpScheduleExceptions = _stmt.getText(_columnIndexOfScheduleExceptions)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        // Habit is built positionally, so the argument order must match Habit's constructor
        // parameters exactly. Adding or moving a column means updating the index lookup, the read
        // and this position together. Swapping two same-typed fields, such as name and category,
        // would still compile but would silently mix data.
        _item =
            Habit(_tmpId,_tmpName,_tmpCategory,_tmpIcon,_tmpColor,_tmpIsNegative,_tmpType,_tmpUnit,_tmpTargetValue,_tmpFrequency,_tmpSpecificDays,_tmpStartDate,_tmpCreatedAt,_tmpSortOrder,_tmpReminderEnabled,_tmpReminderHour,_tmpReminderMinute,_tmpCustomReminders,_tmpIsArchived,_tmpDescription,_tmpClickIncrement,_tmpLongPressIncrement,_tmpMinimalViableValue,_tmpMinimalViableText,_tmpWhy,_tmpStackedOnHabitId,_tmpIsFinishable,_tmpTotalTargetValue,_tmpIsCompletedGoal,_tmpCompletedAt,_tmpCompletionNote,_tmpDifficulty,_tmpChallengeMode,_tmpChallengeSuccessRate,_tmpFolderId,_tmpSyncUuid,_tmpIsAggregateSum,_tmpScheduleExceptions,_tmpUpdatedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      // Runs after the return value is computed and also after any exception, so the prepared
      // statement is released on every path.
      _stmt.close()
    }
  }
}
