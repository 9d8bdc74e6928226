/*
 * Outcome of a sync: success carries a file name and a message, error only a message.
 */
package com.example.data.obsidian

sealed class ObsidianSyncResult {
    data class Success(val fileName: String, val message: String) : ObsidianSyncResult()
    data class Error(val message: String) : ObsidianSyncResult()
}
