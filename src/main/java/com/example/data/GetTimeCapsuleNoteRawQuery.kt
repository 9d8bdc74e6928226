/*
 * Returns the first TimeCapsuleNote that the supplied SQL yields for a given type and target
 * period, or null when it yields none. Within each invoke call the statement is prepared, bound,
 * stepped once and closed, so any later rows are dropped without being read.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

internal class GetTimeCapsuleNoteRawQuery(
  private val `sql`: String,
  private val type: String,
  private val targetPeriod: String,
) : (SQLiteConnection) -> TimeCapsuleNote?{
  public override operator fun invoke(_connection: SQLiteConnection): TimeCapsuleNote? {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    return try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, type)
      _argIndex = 2
      _stmt.bindText(_argIndex, targetPeriod)
      // The six columns are found by name; the query may return them in any order but must include
      // each one, or the lookup throws.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfTargetPeriod: Int = getColumnIndexOrThrow(_stmt, "targetPeriod")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: TimeCapsuleNote?
      if (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpTargetPeriod: String
        _tmpTargetPeriod = _stmt.getText(_columnIndexOfTargetPeriod)
        val _tmpContent: String
        _tmpContent = _stmt.getText(_columnIndexOfContent)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        // createdAt and updatedAt stay Long, and only id is narrowed to Int.
        _result = TimeCapsuleNote(_tmpId,_tmpType,_tmpTargetPeriod,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt)
      } else {
        // A missing note is reported as null here, not as an exception.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }
}
