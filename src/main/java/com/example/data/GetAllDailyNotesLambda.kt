/*
 * Runs the constructor's SQL on a connection and maps each result row to a DailyNote, returning a
 * list in row order.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection

internal class GetAllDailyNotesLambda(private val sql: String) : Function1<SQLiteConnection, List<DailyNote>> {
    override fun invoke(_connection: SQLiteConnection): List<DailyNote> {
        val _stmt = _connection.prepare(sql)
        try {
            // All three columns are resolved by name once, before iteration; if any is missing,
            // the lookup throws and no row is read.
            val _columnIndexOfDate = getColumnIndexOrThrow(_stmt, "date")
            val _columnIndexOfContent = getColumnIndexOrThrow(_stmt, "content")
            val _columnIndexOfUpdatedAt = getColumnIndexOrThrow(_stmt, "updatedAt")
            val _result = mutableListOf<DailyNote>()
            while (_stmt.step()) {
                val _item: DailyNote
                val _tmpDate: String
                _tmpDate = _stmt.getText(_columnIndexOfDate)
                val _tmpContent: String
                _tmpContent = _stmt.getText(_columnIndexOfContent)
                val _tmpUpdatedAt: Long
                // updatedAt is read as a 64-bit Long with no narrowing, while date and content are
                // read as non-null text.
                _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                _item = DailyNote(_tmpDate,_tmpContent,_tmpUpdatedAt)
                _result.add(_item)
            }
            return _result
        } finally {
            _stmt.close()
        }
    }
}
