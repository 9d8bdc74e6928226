/*
 * Binds order, updatedAt and id to placeholders 1 to 3, runs the SQL with one step on the caller's
 * connection and closes the statement, returning nothing.
 */
package com.example.data

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

internal class UpdateHabitSortOrderStatement(
  private val `sql`: String,
  private val order: Int,
  private val updatedAt: Long,
  private val id: Int,
) : (SQLiteConnection) -> Unit{
  public override operator fun invoke(_connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, order.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, id.toLong())
      // The return value of step is discarded, so no outcome is reported to the caller.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }
}
