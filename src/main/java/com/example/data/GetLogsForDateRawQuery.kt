/*
 * Executes the supplied SQL with a single text argument against the connection handed to invoke
 * and collects every row into a list of HabitLog. A query that matches no rows yields an empty
 * list rather than null, and the statement lives only for the length of one call.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

internal class GetLogsForDateRawQuery(
  private val `sql`: String,
  private val date: String,
) : (SQLiteConnection) -> List<HabitLog> {
  public override operator fun invoke(_connection: SQLiteConnection): List<HabitLog> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    return try {
      var _argIndex: Int = 1
      // Index 1 is the first placeholder in sql, since SQLite numbers parameters from 1.
      _stmt.bindText(_argIndex, date)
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
        // The column is read as a double and narrowed to Float, so it is rounded to float
        // precision; for example, 0.1 becomes about 0.10000000149.
        _tmpValue = _stmt.getDouble(_columnIndexOfValue).toFloat()
        val _tmpTimestamp: Long
        // The timestamp is kept as a full Long, unlike the id columns, which are narrowed to Int.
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
