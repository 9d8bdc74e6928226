/*
 * Draws the down arrow used on a folder's reorder control, as an object typed as a composable
 * lambda so it can be handed over wherever icon content is expected.
 */
package com.example.ui.screens.reorder

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

// Icon for the "move folder down" button; dimmed when the folder is already last.
internal class MoveFolderDownIcon(
    private val isLast: Boolean,
    private val folderColor: Color,
) : @Composable () -> Unit {
    
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Default.ArrowDownward,
            contentDescription = "Move Folder Down",
            modifier = Modifier.size(18.dp),
            tint = if (isLast) textSecondary.copy(alpha = 0.3f) else folderColor
        )
    }
}
