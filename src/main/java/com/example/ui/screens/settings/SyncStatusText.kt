/*
 * Shows the current sync status message as small bold text in the given tint, reading it from a
 * Compose State.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class SyncStatusText(
    private val tint: Color,
    private val syncStatus: State<String?>
) {
    @Composable
    fun Content() {
        // Reading value here makes this composable recompose when the status changes. A null
        // status renders as an empty Text that still keeps its 10 dp padding.
        val status = syncStatus.value ?: ""
        Text(
            status,
            color = tint,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(10.dp)
        )
    }
}
