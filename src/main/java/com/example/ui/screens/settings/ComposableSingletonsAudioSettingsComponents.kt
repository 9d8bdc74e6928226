/*
 * Holds three fixed icon composables for per-item audio actions: download, rename and delete. Each
 * draws a 19 dp Icon with a content description that screen readers can announce. Download and
 * rename use the secondary text tint, while delete uses the error red at 80% alpha so it stands
 * apart.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.errorRed
import com.example.ui.theme.textSecondary

object ComposableSingletonsAudioSettingsComponents {
    /**
     * As object properties, each lambda is built once and then reused, so callers pass the same
     * instance on every recomposition.
     */
    val downloadIcon =
        @Composable {
            Icon(
                Icons.Default.Add,
                "Download audio",
                Modifier.size(19.dp),
                tint = textSecondary,
            )
        }
    val renameIcon =
        @Composable {
            Icon(
                Icons.Default.Edit,
                "Rename audio",
                Modifier.size(19.dp),
                tint = textSecondary,
            )
        }
    val deleteIcon =
        @Composable {
            Icon(
                Icons.Default.Delete,
                "Delete audio",
                Modifier.size(19.dp),
                tint = errorRed.copy(alpha = 0.8f),
            )
        }
}
