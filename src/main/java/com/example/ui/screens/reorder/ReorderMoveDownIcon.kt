/*
 * Draws a 20 dp down-arrow icon for a reorder control, tinted with the primary text color when the
 * item can move down and a faded secondary color otherwise.
 */
package com.example.ui.screens.reorder

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

@Composable
fun ReorderMoveDownIcon(canMoveDown: Boolean) {
    // Only the tint changes with canMoveDown; at alpha 0.25 the arrow stays visible but reads as
    // unavailable.
    Icon(
        Icons.Default.KeyboardArrowDown,
        contentDescription = "Move Down",
        modifier = Modifier.size(20.dp),
        tint = if (canMoveDown) textPrimary else textSecondary.copy(alpha = 0.25f)
    )
}
