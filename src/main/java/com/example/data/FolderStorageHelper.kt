/*
 * Keeps the list of habit folders as one JSON array string in SharedPreferences and mirrors it in
 * a StateFlow for observers. Reads go through loadFolders, which parses each entry with defaults,
 * gives missing sync ids fresh UUIDs and returns the folders ordered by sortOrder. Writes go
 * through saveFolders, which serializes the whole list, commits it synchronously and then replaces
 * the flow's value. toggleFolderCollapse reads from disk, flips one folder and writes the full
 * list back.
 */
package com.example.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * SharedPreferences storage helper for organizing habits into folders,
 * exposing the folder list as a StateFlow.
 */
object FolderStorageHelper {
    private const val PREFS_NAME = "habits_settings"
    private const val KEY_FOLDERS = "saved_habit_folders"

    private val _foldersFlow = MutableStateFlow<List<HabitFolder>>(emptyList())
    val foldersFlow: StateFlow<List<HabitFolder>> = _foldersFlow.asStateFlow()

    /**
     * Guards init so only its first call reads from disk; later flow updates come from saveFolders
     * or loadFolders.
     */
    private var isInitialized = false

    fun init(context: Context) {
        if (!isInitialized) {
            val list = loadFolders(context)
            _foldersFlow.value = list
            isInitialized = true
        }
    }

    /**
     * Loads folders from SharedPreferences, sorted by sortOrder. Folders without
     * a syncUuid get a new one and the list is saved back.
     */
    fun loadFolders(context: Context): List<HabitFolder> {
        // Set only when a stored folder had a blank syncUuid, so the generated ids are written
        // back and stay the same on later loads.
        var needsSave = false
        val list = try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val jsonString = prefs.getString(KEY_FOLDERS, null)
            if (jsonString.isNullOrEmpty()) {
                emptyList()
            } else {
                val jsonArray = JSONArray(jsonString)
                val parsedList = mutableListOf<HabitFolder>()
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    var sUuid = obj.optString("syncUuid", "")
                    if (sUuid.isBlank()) {
                        sUuid = java.util.UUID.randomUUID().toString()
                        needsSave = true
                    }
                    // A missing updatedAt takes the current time; it is persisted only if this
                    // load also triggers a save.
                    val updatedAt = obj.optLong("updatedAt", System.currentTimeMillis())

                    // sortOrder falls back to array position, e.g. a third entry without one gets
                    // 2; sortedBy is stable, so equal orders keep stored order.
                    parsedList.add(
                        HabitFolder(
                            id = obj.optInt("id", 0),
                            name = obj.optString("name", ""),
                            icon = obj.optString("icon", "folder"),
                            color = obj.optString("color", "purple"),
                            isCollapsed = obj.optBoolean("isCollapsed", false),
                            sortOrder = obj.optInt("sortOrder", i),
                            syncUuid = sUuid,
                            updatedAt = updatedAt
                        )
                    )
                }
                parsedList.sortedBy { it.sortOrder }
            }
        } catch (e: Exception) {
            // Any malformed entry makes the whole load empty rather than partial, and nothing is
            // saved, so the stored string is left as it was.
            e.printStackTrace()
            emptyList<HabitFolder>()
        }
        // If parsing failed after a UUID was generated, the list is empty and no save happens.
        if (needsSave && list.isNotEmpty()) {
            saveFolders(context, list)
        }
        // If the flow is still empty but folders were loaded, update the state
        if (_foldersFlow.value.isEmpty() && list.isNotEmpty() ) {
            _foldersFlow.value = list
        }
        return list
    }

    /**
     * Saves updated list of folders into device storage.
     */
    fun saveFolders(context: Context, folders: List<HabitFolder>) {
        try {
            val jsonArray = JSONArray()
            // The flow receives this filled-in list, not the list that was passed in.
            val withUuids = folders.map { if (it.syncUuid.isNotBlank()) it else it.copy(syncUuid = UUID.randomUUID().toString()) }
            withUuids.forEach { f ->
                jsonArray.put(JSONObject().apply {
                    put("id", f.id)
                    put("name", f.name)
                    put("icon", f.icon)
                    put("color", f.color)
                    put("isCollapsed", f.isCollapsed)
                    put("sortOrder", f.sortOrder)
                    put("syncUuid", f.syncUuid)
                    put("updatedAt", f.updatedAt)
                })
            }
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit()
                .putString(KEY_FOLDERS, jsonArray.toString())
                .commit()
            _foldersFlow.value = withUuids
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles the collapsed/expanded state of the folder with [folderId] and saves the list.
     */
    fun toggleFolderCollapse(context: Context, folderId: Int): List<HabitFolder> {
        // Reads from disk, not the flow, so it works before init; an unknown id still rewrites the
        // unchanged list.
        val folders = loadFolders(context)
        val updated = folders.map { f ->
            if (f.id == folderId) {
                f.copy(isCollapsed = !f.isCollapsed)
            } else {
                f
            }
        }
        saveFolders(context, updated)
        return updated
    }
}
