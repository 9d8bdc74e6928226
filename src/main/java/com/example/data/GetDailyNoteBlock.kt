/*
 * Reads one DailyNote by its text date: binds the date to the first parameter, resolves the date,
 * content and updatedAt columns by name, steps once and maps that row, or returns null when no row
 * comes back.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

internal class GetDailyNoteBlock (private val _query: String, private val _argDate: String) : Function1<SQLiteConnection, DailyNote?> {
  public override fun invoke(_connection: SQLiteConnection): DailyNote? {
    val _stmt: SQLiteStatement = _connection.prepare(_query)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, _argDate)
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: DailyNote?
      if (_stmt.step()) {
        val _tmpDate: String
        _tmpDate = _stmt.getText(_columnIndexOfDate)
        val _tmpContent: String
        _tmpContent = _stmt.getText(_columnIndexOfContent)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _result = DailyNote(_tmpDate,_tmpContent,_tmpUpdatedAt)
      } else {
        _result = null
      }
      return _result
    } finally {
      // Closing in finally frees the statement even if a column lookup or a read throws.
      _stmt.close()
    }
  }
}
