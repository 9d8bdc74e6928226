/*
 * Given SQL and a habit id, reads the matching rows on the provided connection and builds a
 * HabitLog from each. All the work happens inside invoke, which prepares, binds, steps through and
 * closes one statement per call.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

internal class GetLogsForHabitRawQuery(
  private val `sql`: String,
  private val habitId: Int,
) : (SQLiteConnection) -> List<HabitLog> {
  public override operator fun invoke(_connection: SQLiteConnection): List<HabitLog> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    return try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, habitId.toLong())
      // All seven lookups run before the first step, so a SELECT that lacks any of these columns
      // fails before any row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfHabitId: Int = getColumnIndexOrThrow(_stmt, "habitId")
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfIsPaused: Int = getColumnIndexOrThrow(_stmt, "isPaused")
      val _columnIndexOfIsMinimalViable: Int = getColumnIndexOrThrow(_stmt, "isMinimalViable")
      val _result: MutableList<HabitLog> = mutableListOf()
      while (_stmt.step()) {
        val _item: HabitLog
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpHabitId: Int
        // habitId is read back from the row itself, not copied from the bound argument.
        _tmpHabitId = _stmt.getLong(_columnIndexOfHabitId).toInt()
        val _tmpDate: String
        _tmpDate = _stmt.getText(_columnIndexOfDate)
        val _tmpValue: Float
        _tmpValue = _stmt.getDouble(_columnIndexOfValue).toFloat()
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpIsPaused: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsPaused).toInt()
        // Flags are stored as integers: 0 becomes false and any other number becomes true.
        _tmpIsPaused = _tmp != 0
        val _tmpIsMinimalViable: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsMinimalViable).toInt()
        _tmpIsMinimalViable = _tmp_1 != 0
        _item = HabitLog(_tmpId,_tmpHabitId,_tmpDate,_tmpValue,_tmpTimestamp,_tmpIsPaused,_tmpIsMinimalViable)
        _result.add(_item)
      }
      // This is the value of the try expression, so the list is returned only after finally has
      // closed the statement.
      _result
    } finally {
      _stmt.close()
    }
  }
}
