/*
 * Applies a toggle of the include-audios option to both the Compose state and the stored backup
 * setting.
 */
package com.example.ui.screens.settings

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.data.BackupArchiveHelper

internal class IncludeAudiosChangeListener(
    private val context: Context,
    private val includeAudios: MutableState<Boolean>
) : ((Boolean) -> Unit) {
    override fun invoke(include: Boolean) {
        includeAudios.value = include
        BackupArchiveHelper.setIncludeAudiosInBackup(context, include)
    }
}
