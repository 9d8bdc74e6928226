/*
 * Runs the given SELECT with the date bound as its only parameter, on a connection passed in at
 * call time, and turns each result row into a HabitLog in the order SQLite returns them. Each call
 * to invoke prepares and closes its own statement, so the same instance can be invoked again with
 * no state carried over.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

internal class GetLogsForDateQuery(
  private val `sql`: String,
  private val date: String,
) : (SQLiteConnection) -> List<HabitLog> {
  public override operator fun invoke(_connection: SQLiteConnection): List<HabitLog> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    return try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, date)
      // Column positions are found by name once, before stepping. The SELECT may list its columns
      // in any order but must return all seven names, and a missing one throws here.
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
        // Long.toInt keeps only the low 32 bits, so a stored 4294967297 reads back as 1.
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
        // Any non-zero value, such as 1 or 2, maps to true, and only 0 is false.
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
