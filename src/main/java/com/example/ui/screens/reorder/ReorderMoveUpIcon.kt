/*
 * Draws a 20 dp up-arrow icon for a reorder control, tinted with the primary text color when the
 * item can move up and a faded secondary color otherwise.
 */
package com.example.ui.screens.reorder

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

@Composable
fun ReorderMoveUpIcon(canMoveUp: Boolean) {
    // Only the tint changes with canMoveUp; at alpha 0.25 the arrow stays visible but reads as
    // unavailable.
    Icon(
        Icons.Default.KeyboardArrowUp,
        contentDescription = "Move Up",
        modifier = Modifier.size(20.dp),
        tint = if (canMoveUp) textPrimary else textSecondary.copy(alpha = 0.25f)
    )
}
