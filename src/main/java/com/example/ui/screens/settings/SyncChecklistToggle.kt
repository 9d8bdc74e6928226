/*
 * Toggle callback that updates the checklist sync switch state, then persists the same flag
 * through ObsidianDailyNotesManager using the given context.
 */
package com.example.ui.screens.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.obsidian.ObsidianDailyNotesManager

class SyncChecklistToggle(
    private val context: Context,
    private val syncChecklistDelegate: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        syncChecklistDelegate.value = enabled
        ObsidianDailyNotesManager.setSyncChecklistEnabled(context, enabled)
    }
}
