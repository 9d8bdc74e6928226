/*
 * Toggle callback for individual habit sync that updates the Compose state first, so observers see
 * the new value, then persists it through ObsidianDailyNotesManager.
 */
package com.example.ui.screens.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.obsidian.ObsidianDailyNotesManager

class SyncIndividualToggle(
    private val context: Context,
    private val syncIndividualDelegate: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        syncIndividualDelegate.value = enabled
        ObsidianDailyNotesManager.setSyncIndividualHabitsEnabled(context, enabled)
    }
}
