/*
 * Keeps deletion markers ("tombstones"), each a type, key and deletion time, as one JSON array
 * string in private SharedPreferences. Every read goes through getTombstones, which drops expired
 * entries and the types HABIT_ID and FOLDER_ID, and writes the pruned list back when it dropped
 * any. The record, remove and merge methods hold the object's lock, read that list, change it and
 * save it whole. Remote data passes through parseTombstonesFromJson and then
 * mergeRemoteTombstones, where the later deletedAt wins for each type and key pair.
 * exportTombstonesToJson writes the same JSON shape.
 */
package com.example.data.sync

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SyncTombstoneManager {
    private const val PREFS_NAME = "sync_tombstones_prefs"
    private const val KEY_TOMBSTONES = "stored_tombstones"
    /**
     * 60 days is 5,184,000,000 ms, which is past Int's maximum, so the factors are Long literals.
     */
    private const val MAX_TOMBSTONE_AGE_MS = 60L * 24L * 60L * 60L * 1000L // 60天过期清理

    @Synchronized
    fun getTombstones(context: Context): List<SyncTombstone> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // When nothing is stored yet, the result is an empty list and nothing is written.
        val jsonStr = prefs.getString(KEY_TOMBSTONES, null) ?: return emptyList()
        val list = mutableListOf<SyncTombstone>()
        val now = System.currentTimeMillis()
        var changed = false
        
        try {
            val array = JSONArray(jsonStr)
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                val type = obj.optString("type", "")
                // Entries of these types are dropped, and changed is set so the next save leaves
                // them out of storage.
                if (type == "HABIT_ID" || type == "FOLDER_ID") {
                    changed = true
                    continue
                }
                val deletedAt = obj.optLong("deletedAt", 0L)
                // A missing deletedAt reads as 0, so now minus 0 exceeds 60 days and that entry is
                // dropped as expired.
                if (now - deletedAt > MAX_TOMBSTONE_AGE_MS) {
                    changed = true
                    continue
                }
                val key = obj.optString("key", "")
                list.add(SyncTombstone(type, key, deletedAt))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (changed) {
            saveTombstones(context, list)
        }
        return list
    }

    @Synchronized
    fun recordTombstone(context: Context, type: String, key: String, deletedAt: Long = System.currentTimeMillis()) {
        // A blank type or key records nothing.
        if (key.isBlank() || type.isBlank()) return

        val tombstones = getTombstones(context).toMutableList()
        val idx = tombstones.indexOfFirst { it.type == type && it.key == key }

        if (idx != -1) {
            val existing = tombstones[idx]
            // Only a strictly later time replaces the entry; an equal or earlier time leaves
            // storage untouched.
            if (deletedAt > existing.deletedAt) {
                tombstones[idx] = SyncTombstone(type, key, deletedAt)
                saveTombstones(context, tombstones)
            }
        } else {
            tombstones.add(SyncTombstone(type, key, deletedAt))
            saveTombstones(context, tombstones)
        }
    }

    @Synchronized
    fun removeTombstone(context: Context, type: String, key: String) {
        if (key.isBlank() || type.isBlank()) return
        val tombstones = getTombstones(context).toMutableList()
        // removeAll returns true only when something matched, so a missing entry causes no write.
        if (tombstones.removeAll { it.type == type && it.key == key }) {
            saveTombstones(context, tombstones)
        }
    }

    /**
     * A blank uuid records nothing; habitId has no effect on the stored entry.
     */
    fun recordHabitTombstone(context: Context, uuid: String, @Suppress("UNUSED_PARAMETER") habitId: Int = 0) {
        val now = System.currentTimeMillis()
        if (uuid.isNotBlank()) {
            recordTombstone(context, "HABIT", uuid, now)
        }
    }

    fun recordFolderTombstone(context: Context, uuid: String, @Suppress("UNUSED_PARAMETER") folderId: Int = 0) {
        val now = System.currentTimeMillis()
        if (uuid.isNotBlank()) {
            recordTombstone(context, "FOLDER", uuid, now)
        }
    }

    fun recordLogTombstone(context: Context, habitUuidOrId: String, date: String) {
        // The key is the habit value and date joined by "_". Even two empty parts give "_", which
        // isn't blank, so recordTombstone accepts it.
        recordTombstone(context, "LOG", "${habitUuidOrId}_$date", System.currentTimeMillis())
    }

    fun recordDailyNoteTombstone(context: Context, date: String) {
        recordTombstone(context, "DAILY_NOTE", date, System.currentTimeMillis())
    }

    fun recordTimeCapsuleTombstone(context: Context, type: String, targetPeriod: String) {
        recordTombstone(context, "TIME_CAPSULE", "${type}_$targetPeriod", System.currentTimeMillis())
    }

    /**
     * With entityUpdatedAt 0, any matching entry counts. Otherwise the deletion must be at or
     * after the update: deletedAt 500 and an update at 400 gives true, while an update at 600
     * gives false.
     */
    fun isTombstoned(context: Context, type: String, key: String, entityUpdatedAt: Long = 0L): Boolean {
        if (key.isBlank()) return false
        val tombstones = getTombstones(context)
        if (tombstones.isEmpty()) return false
        return tombstones.any { 
            it.type == type && 
            it.key == key && 
            (entityUpdatedAt == 0L || it.deletedAt >= entityUpdatedAt)
        }
    }

    @Synchronized
    fun mergeRemoteTombstones(context: Context, remoteTombstones: List<SyncTombstone>) {
        if (remoteTombstones.isEmpty()) return

        val localTombstones = getTombstones(context)
        // Starts from the already pruned local entries, keyed by type and key joined with "_".
        val mergedMap = localTombstones.associateBy { "${it.type}_${it.key}" }.toMutableMap()
        var needsUpdate = false

        for (remote in remoteTombstones) {
            if (remote.type.isBlank() || remote.key.isBlank()) continue
            val mapKey = "${remote.type}_${remote.key}"
            val localMatch = mergedMap[mapKey]

            if (localMatch == null) {
                mergedMap[mapKey] = remote
                needsUpdate = true
            } else if (remote.deletedAt > localMatch.deletedAt) {
                mergedMap[mapKey] = remote
                needsUpdate = true
            }
        }

        if (needsUpdate) {
            // The saved order follows the map's insertion order, with local entries first.
            saveTombstones(context, mergedMap.values.toList())
        }
    }

    @Throws(JSONException::class)
    fun exportTombstonesToJson(context: Context): JSONArray {
        val array = JSONArray()
        val tombstones = getTombstones(context)
        for (tomb in tombstones) {
            val obj = JSONObject()
            obj.put("type", tomb.type)
            obj.put("key", tomb.key)
            obj.put("deletedAt", tomb.deletedAt)
            array.put(obj)
        }
        return array
    }

    fun parseTombstonesFromJson(jsonArray: JSONArray?): List<SyncTombstone> {
        if (jsonArray == null) return emptyList()
        val list = mutableListOf<SyncTombstone>()
        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.optJSONObject(i) ?: continue
            val type = obj.optString("type", "")
            val key = obj.optString("key", "")
            val deletedAt = obj.optLong("deletedAt", 0L)
            // Objects with a blank type or key, or with a deletedAt of zero or less, are dropped;
            // non-object elements are skipped by optJSONObject.
            if (type.isNotBlank() && key.isNotBlank() && deletedAt > 0) {
                list.add(SyncTombstone(type, key, deletedAt))
            }
        }
        return list
    }

    private fun saveTombstones(context: Context, tombstones: List<SyncTombstone>) {
        try {
            val array = JSONArray()
            for (tomb in tombstones) {
                val obj = JSONObject()
                obj.put("type", tomb.type)
                obj.put("key", tomb.key)
                obj.put("deletedAt", tomb.deletedAt)
                array.put(obj)
            }
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so later reads see the new list.
            prefs.edit().putString(KEY_TOMBSTONES, array.toString()).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
