/*
 * Runs the constructor's SQL once, with habitId bound to the first parameter and date bound as
 * text to the second.
 */
package com.example.data

import androidx.sqlite.SQLiteConnection

internal class DeleteLogsForHabitOnDateLambda(private val sql: String, private val habitId: Int, private val date: String) : Function1<SQLiteConnection, Unit> {
    override fun invoke(_connection: SQLiteConnection) {
        val _stmt = _connection.prepare(sql)
        try {
            var _argIndex = 1
            _stmt.bindLong(_argIndex, habitId.toLong())
            // Parameter indices start at 1, so date must match the second placeholder in the SQL.
            _argIndex = 2
            _stmt.bindText(_argIndex, date)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }
}
