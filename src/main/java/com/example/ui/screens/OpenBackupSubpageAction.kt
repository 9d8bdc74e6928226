/*
 * Points the shared subpage state at "data_backup", which the settings header titles as backup and
 * restore.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

class OpenBackupSubpageAction(private val selectedSubpage: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        selectedSubpage.value = "data_backup"
    }
}
