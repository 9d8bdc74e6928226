/*
 * Reads MilestoneReward rows for one habit. The habit id is bound to the first placeholder, the
 * eleven expected columns are found by name, and each row is decoded into the MilestoneReward
 * constructor in step order. The statement is prepared on the connection passed to invoke and
 * closed before the list is returned, so nothing outlives a call.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

internal class GetMilestoneRewardsForHabitQuery(
  private val `sql`: String,
  private val habitId: Int,
) : (SQLiteConnection) -> List<MilestoneReward> {
  public override operator fun invoke(_connection: SQLiteConnection): List<MilestoneReward> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    return try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, habitId.toLong())
      // Each of these names must appear in the SELECT output, and a missing column throws before
      // any row is read. Extra columns are ignored, since only these positions are ever read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfHabitId: Int = getColumnIndexOrThrow(_stmt, "habitId")
      val _columnIndexOfRewardText: Int = getColumnIndexOrThrow(_stmt, "rewardText")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfIsRedeemed: Int = getColumnIndexOrThrow(_stmt, "isRedeemed")
      val _columnIndexOfUnlockedAt: Int = getColumnIndexOrThrow(_stmt, "unlockedAt")
      val _columnIndexOfConditionType: Int = getColumnIndexOrThrow(_stmt, "conditionType")
      val _columnIndexOfConditionValue: Int = getColumnIndexOrThrow(_stmt, "conditionValue")
      val _columnIndexOfTrophyId: Int = getColumnIndexOrThrow(_stmt, "trophyId")
      val _columnIndexOfSyncUuid: Int = getColumnIndexOrThrow(_stmt, "syncUuid")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<MilestoneReward> = mutableListOf()
      while (_stmt.step()) {
        val _item: MilestoneReward
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpHabitId: Int
        _tmpHabitId = _stmt.getLong(_columnIndexOfHabitId).toInt()
        val _tmpRewardText: String
        _tmpRewardText = _stmt.getText(_columnIndexOfRewardText)
        val _tmpDescription: String
        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        val _tmpIsRedeemed: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsRedeemed).toInt()
        // isRedeemed is stored as an integer flag: 0 gives false and anything else gives true.
        _tmpIsRedeemed = _tmp != 0
        val _tmpUnlockedAt: Long
        _tmpUnlockedAt = _stmt.getLong(_columnIndexOfUnlockedAt)
        val _tmpConditionType: String
        _tmpConditionType = _stmt.getText(_columnIndexOfConditionType)
        val _tmpConditionValue: Int
        // conditionValue is narrowed from Long to Int, which keeps the low 32 bits, so 2147483648
        // would read back as -2147483648.
        _tmpConditionValue = _stmt.getLong(_columnIndexOfConditionValue).toInt()
        val _tmpTrophyId: String
        _tmpTrophyId = _stmt.getText(_columnIndexOfTrophyId)
        val _tmpSyncUuid: String
        _tmpSyncUuid = _stmt.getText(_columnIndexOfSyncUuid)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        // Arguments are positional, so this order must match MilestoneReward's constructor; the
        // two Long timestamps, unlockedAt and updatedAt, are passed whole.
        _item = MilestoneReward(_tmpId,_tmpHabitId,_tmpRewardText,_tmpDescription,_tmpIsRedeemed,_tmpUnlockedAt,_tmpConditionType,_tmpConditionValue,_tmpTrophyId,_tmpSyncUuid,_tmpUpdatedAt)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }
}
