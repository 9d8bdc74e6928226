/*
 * Fetches HabitLog rows for one habit on one date. The SQL is bound with the habit id and the
 * date, stepped through on the caller's connection, and each row is copied into a HabitLog before
 * the statement is closed. The returned list is a fresh MutableList owned by the caller.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

internal class GetLogsForHabitOnDateQuery(
  private val `sql`: String,
  private val habitId: Int,
  private val date: String,
) : (SQLiteConnection) -> List<HabitLog> {
  public override operator fun invoke(_connection: SQLiteConnection): List<HabitLog> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    return try {
      var _argIndex: Int = 1
      // Binding order is fixed: the habit id goes to the first placeholder and the date to the
      // second. The SQL must use them in that order, or each value lands in the wrong comparison.
      _stmt.bindLong(_argIndex, habitId.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, date)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfHabitId: Int = getColumnIndexOrThrow(_stmt, "habitId")
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfIsPaused: Int = getColumnIndexOrThrow(_stmt, "isPaused")
      val _columnIndexOfIsMinimalViable: Int = getColumnIndexOrThrow(_stmt, "isMinimalViable")
      val _result: MutableList<HabitLog> = mutableListOf()
      // step returns false once the rows run out, which ends the loop; with no match the list
      // stays empty.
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
        _item = HabitLog(_tmpId,_tmpHabitId,_tmpDate,_tmpValue,_tmpTimestamp,_tmpIsPaused,_tmpIsMinimalViable)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }
}
