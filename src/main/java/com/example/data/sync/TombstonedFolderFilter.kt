package com.example.data.sync

import android.content.Context

import com.example.data.HabitFolder

/** Matches folders that have a sync UUID and are covered by a tombstone. */
private class TombstonedFolderFilter(private val context: Context) : (HabitFolder) -> Boolean {
    override fun invoke(folder: HabitFolder): Boolean {
        // Blank sync UUIDs short-circuit to false, so those folders never match; updatedAt goes to
        // the tombstone check.
        return folder.syncUuid.isNotBlank() && SyncTombstoneManager.isTombstoned(
            context,
            "FOLDER",
            folder.syncUuid,
            folder.updatedAt
        )
    }
}
