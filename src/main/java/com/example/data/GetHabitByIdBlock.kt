/*
 * Looks up one habit row by its integer id and turns it into a Habit, or returns null when nothing
 * matches. The object holds the SQL text and the id. Each invoke call prepares a fresh statement
 * on the supplied connection, binds the id, resolves every column position by name, steps once and
 * converts each column to the Kotlin type the Habit constructor expects. Integer flags become
 * Booleans, REAL columns become Floats, and six columns pass an isNull check so SQL NULL reaches
 * Habit as Kotlin null; the statement is closed in finally.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * Implements Function1, so an instance can be passed wherever a (SQLiteConnection) -> Habit? is
 * expected; _query must take the habit id through its first parameter and select every column
 * named below. Nothing is cached between calls, so one instance may be invoked more than once.
 */
internal class GetHabitByIdBlock (private val _query: String, private val _argHabitId: Int) : Function1<SQLiteConnection, Habit?> {
  public override fun invoke(_connection: SQLiteConnection): Habit? {
    // The statement belongs to this call and is closed below; the connection stays open and
    // remains the caller's to manage.
    val _stmt: SQLiteStatement = _connection.prepare(_query)
    try {
      var _argIndex: Int = 1
      // SQLite parameter positions start at 1, not 0, and the Int id widens to Long with no loss,
      // so an id of 42 binds as 42L.
      _stmt.bindLong(_argIndex, _argHabitId.toLong())
      // All 39 positions are resolved by name before stepping, so the SELECT may list columns in
      // any order; if any name is missing, getColumnIndexOrThrow throws here and the finally block
      // still closes the statement.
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
      val _result: Habit?
      if (_stmt.step()) {
        val _tmpId: Int
        // Long.toInt keeps the low 32 bits, so an id stored as 4294967297 would arrive as 1; ids
        // within Int range pass unchanged.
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
        // Flags are stored as integers: 0 reads as false and any other value, such as 1 or 2, as
        // true. The narrowing to Int happens before the comparison, so a stored 4294967296 narrows
        // to 0 and reads as false.
        _tmp = _stmt.getLong(_columnIndexOfIsNegative).toInt()
        _tmpIsNegative = _tmp != 0
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpUnit: String
        _tmpUnit = _stmt.getText(_columnIndexOfUnit)
        val _tmpTargetValue: Float
        // REAL values are read as Double and narrowed to Float, dropping precision beyond about
        // seven significant digits: 1.23456789 becomes roughly 1.2345679f.
        _tmpTargetValue = _stmt.getDouble(_columnIndexOfTargetValue).toFloat()
        val _tmpFrequency: String
        _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
        val _tmpSpecificDays: String
        _tmpSpecificDays = _stmt.getText(_columnIndexOfSpecificDays)
        val _tmpStartDate: Long
        // Timestamps such as startDate and createdAt keep the full Long range with no narrowing.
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
        // Hour and minute are narrowed to Int without any range check, so a stored 25 or 75
        // reaches Habit unchanged.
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
        // Arguments are positional, so their order must follow the order of Habit's constructor
        // parameters exactly; swapping two parameters of the same type, such as name and category,
        // would still compile but put each value in the wrong field.
        _result = Habit(_tmpId,_tmpName,_tmpCategory,_tmpIcon,_tmpColor,_tmpIsNegative,_tmpType,_tmpUnit,_tmpTargetValue,_tmpFrequency,_tmpSpecificDays,_tmpStartDate,_tmpCreatedAt,_tmpSortOrder,_tmpReminderEnabled,_tmpReminderHour,_tmpReminderMinute,_tmpCustomReminders,_tmpIsArchived,_tmpDescription,_tmpClickIncrement,_tmpLongPressIncrement,_tmpMinimalViableValue,_tmpMinimalViableText,_tmpWhy,_tmpStackedOnHabitId,_tmpIsFinishable,_tmpTotalTargetValue,_tmpIsCompletedGoal,_tmpCompletedAt,_tmpCompletionNote,_tmpDifficulty,_tmpChallengeMode,_tmpChallengeSuccessRate,_tmpFolderId,_tmpSyncUuid,_tmpIsAggregateSum,_tmpScheduleExceptions,_tmpUpdatedAt)
      } else {
        // No row matched: returning null tells the caller the id is absent instead of throwing.
        _result = null
      }
      return _result
    } finally {
      // Runs after the return value is computed and also when any lookup or getter throws, so the
      // prepared statement is released on every path.
      _stmt.close()
    }
  }
}
