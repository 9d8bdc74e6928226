/*
 * Reads each row of the caller's query into a TimeCapsuleNote and returns the notes as a list in
 * the order the statement steps. invoke prepares the SQL on the given connection, finds the six
 * columns by name once, then copies each row's id, texts and two Long times into a note. The
 * statement is closed in finally whether the mapping completes or throws.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
class HabitDaoImplGetAllTimeCapsuleNotesRaw(
  private val `query`: String,
) : Function1<SQLiteConnection, List<TimeCapsuleNote>> {
  public override fun invoke(_connection: SQLiteConnection): List<TimeCapsuleNote> {
    val _stmt: SQLiteStatement = _connection.prepare(query)
    try {
      // If any of these six names is missing from the result, the lookup throws before any row is
      // read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfTargetPeriod: Int = getColumnIndexOrThrow(_stmt, "targetPeriod")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<TimeCapsuleNote> = mutableListOf()
      while (_stmt.step()) {
        val _item: TimeCapsuleNote
        val _tmpId: Int
        // The id is narrowed from Long to Int, keeping its low 32 bits.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpTargetPeriod: String
        _tmpTargetPeriod = _stmt.getText(_columnIndexOfTargetPeriod)
        val _tmpContent: String
        _tmpContent = _stmt.getText(_columnIndexOfContent)
        val _tmpCreatedAt: Long
        // createdAt and updatedAt keep their full 64-bit Long values.
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item =
            TimeCapsuleNote(_tmpId,_tmpType,_tmpTargetPeriod,_tmpContent,_tmpCreatedAt,_tmpUpdatedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
