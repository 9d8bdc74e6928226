/*
 * Runs the constructor's SQL once with habitId bound to the first parameter; any result rows are
 * ignored.
 */
package com.example.data

import androidx.sqlite.SQLiteConnection

internal class DeleteMilestoneRewardsForHabitLambda(private val sql: String, private val habitId: Int) : Function1<SQLiteConnection, Unit> {
    override fun invoke(_connection: SQLiteConnection) {
        val _stmt = _connection.prepare(sql)
        try {
            var _argIndex = 1
            _stmt.bindLong(_argIndex, habitId.toLong())
            _stmt.step()
        } finally {
            // Frees the statement even when step throws.
            _stmt.close()
        }
    }
}
