/*
 * Shows a 24 dp arrow icon in the secondary text color: pointing down when collapsed, up when
 * expanded.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

@Composable
private fun CollapseIcon(
    isCollapsed: Boolean
) {
    // The description names the opposite of the current state (collapsed gives Expand), so screen
    // readers hear the next action rather than the state.
    Icon(
        imageVector = if (isCollapsed) Icons.Default.KeyboardArrowDown else Icons.Default.KeyboardArrowUp,
        contentDescription = if (isCollapsed) "Expand" else "Collapse",
        modifier = Modifier.size(24.dp),
        tint = textSecondary
    )
}
