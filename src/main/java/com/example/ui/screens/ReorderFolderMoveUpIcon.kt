/*
 * Draws an 18 dp up-arrow icon for moving a folder. It is tinted with the folder color, except for
 * the first folder, where it uses the secondary text color at 30 percent alpha.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

private class ReorderFolderMoveUpIcon(
    private val isFirst: Boolean,
    private val folderColor: Color,
) {
    @Composable
    operator fun invoke() {
        Icon(Icons.Default.ArrowUpward, "Move Folder Up", Modifier.size(18.dp), if (!isFirst) folderColor else textSecondary.copy(alpha = 0.3f))
    }
}
