package com.example.data

import org.json.JSONArray
import org.json.JSONObject

/** A backup's content as BackupRestoreValidator read it; settings, folders and tombstones stay raw JSON. */
data class ParsedBackupData(
    val habits: List<Habit>,
    val habitLogs: List<HabitLog>,
    val dailyNotes: List<DailyNote>,
    val timeCapsuleNotes: List<TimeCapsuleNote>,
    val milestoneRewards: List<MilestoneReward>,
    val tombstones: JSONArray?,
    val settings: JSONObject?,
    val folders: JSONArray?
)
