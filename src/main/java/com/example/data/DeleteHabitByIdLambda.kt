/*
 * Runs the constructor's SQL once on a connection, with the id bound to the first parameter.
 */
package com.example.data

import androidx.sqlite.SQLiteConnection

internal class DeleteHabitByIdLambda(private val sql: String, private val id: Int) : Function1<SQLiteConnection, Unit> {
    override fun invoke(_connection: SQLiteConnection) {
        val _stmt = _connection.prepare(sql)
        try {
            var _argIndex = 1
            _stmt.bindLong(_argIndex, id.toLong())
            _stmt.step()
        } finally {
            // Runs even if binding or stepping throws, so the statement is always released.
            _stmt.close()
        }
    }
}
