/*
 * Toggle callback for frontmatter sync that updates the Compose state first, so observers see the
 * new value, then persists it through ObsidianDailyNotesManager.
 */
package com.example.ui.screens.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.obsidian.ObsidianDailyNotesManager

class SyncFrontmatterToggle(
    private val context: Context,
    private val syncFrontmatterDelegate: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        syncFrontmatterDelegate.value = enabled
        ObsidianDailyNotesManager.setSyncFrontmatterEnabled(context, enabled)
    }
}
