/*
 * Collects every row returned by the caller's SQL into a list of MilestoneReward objects, in step
 * order. The eleven column indexes are fetched by name once before reading, so an absent column
 * throws immediately. Each row's integers, flag and strings are then converted to the reward's
 * field types. The prepared statement is released in finally on every exit path.
 */
package com.example.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
class HabitDaoImplGetAllMilestoneRewardsRaw(
  private val `query`: String,
) : Function1<SQLiteConnection, List<MilestoneReward>> {
  public override fun invoke(_connection: SQLiteConnection): List<MilestoneReward> {
    val _stmt: SQLiteStatement = _connection.prepare(query)
    try {
      // These indexes are reused for every row, so the name search happens only once per call.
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
      // Stepping stops when step reports no further row, so zero matching rows give an empty list.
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
        // Stored 0 reads as false; 1 or any other nonzero integer reads as true.
        _tmpIsRedeemed = _tmp != 0
        val _tmpUnlockedAt: Long
        _tmpUnlockedAt = _stmt.getLong(_columnIndexOfUnlockedAt)
        val _tmpConditionType: String
        _tmpConditionType = _stmt.getText(_columnIndexOfConditionType)
        val _tmpConditionValue: Int
        // toInt keeps the low 32 bits, so a stored 4294967296 becomes 0.
        _tmpConditionValue = _stmt.getLong(_columnIndexOfConditionValue).toInt()
        val _tmpTrophyId: String
        _tmpTrophyId = _stmt.getText(_columnIndexOfTrophyId)
        val _tmpSyncUuid: String
        _tmpSyncUuid = _stmt.getText(_columnIndexOfSyncUuid)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item =
            MilestoneReward(_tmpId,_tmpHabitId,_tmpRewardText,_tmpDescription,_tmpIsRedeemed,_tmpUnlockedAt,_tmpConditionType,_tmpConditionValue,_tmpTrophyId,_tmpSyncUuid,_tmpUpdatedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
