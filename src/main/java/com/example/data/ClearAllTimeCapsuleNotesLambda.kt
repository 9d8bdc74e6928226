/*
 * Prepares the constructor's SQL on a given connection, steps it once with nothing bound, and
 * discards any result.
 */
package com.example.data

import androidx.sqlite.SQLiteConnection

internal class ClearAllTimeCapsuleNotesLambda(private val sql: String) : Function1<SQLiteConnection, Unit> {
    override fun invoke(_connection: SQLiteConnection) {
        val _stmt = _connection.prepare(sql)
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }
}
