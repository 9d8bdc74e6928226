/*
 * Loads every HabitLog row that the supplied SQL returns for one habit id, binding that id as the
 * sole parameter and decoding each row column by column into the HabitLog constructor. Rows are
 * added in step order, so any sorting comes only from the SQL.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

internal class GetLogsForHabitQuery(
  private val `sql`: String,
  private val habitId: Int,
) : (SQLiteConnection) -> List<HabitLog> {
  public override operator fun invoke(_connection: SQLiteConnection): List<HabitLog> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    return try {
      var _argIndex: Int = 1
      // The Int habitId is widened to Long for binding, and negative ids keep their value.
      _stmt.bindLong(_argIndex, habitId.toLong())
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
        _tmpIsPaused = _tmp != 0
        val _tmpIsMinimalViable: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsMinimalViable).toInt()
        _tmpIsMinimalViable = _tmp_1 != 0
        // Arguments go to HabitLog by position, so this order (id, habitId, date, value,
        // timestamp, isPaused, isMinimalViable) must match its constructor.
        _item = HabitLog(_tmpId,_tmpHabitId,_tmpDate,_tmpValue,_tmpTimestamp,_tmpIsPaused,_tmpIsMinimalViable)
        _result.add(_item)
      }
      _result
    } finally {
      // This runs whether the loop finishes or throws, so a failed read still releases the
      // prepared statement, and the exception carries on to the caller instead of a partial list.
      _stmt.close()
    }
  }
}
