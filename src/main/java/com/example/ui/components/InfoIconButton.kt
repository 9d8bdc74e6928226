/*
 * A 28dp icon button with a 16dp info icon. A tap passes title and description to onInfoClick,
 * which decides how to show them. The title doubles as the icon's content description.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

/** Small info icon; a tap hands title and description to onInfoClick, which shows them. */
@Composable
fun InfoIconButton(
    title: String,
    description: String,
    onInfoClick: (String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both strings are captured at composition and handed over together on each tap.
    IconButton(onClick = { onInfoClick(title, description) }, modifier = modifier.size(28.dp)) {
        Icon(Icons.Outlined.Info, contentDescription = title, tint = textSecondary, modifier = Modifier.size(16.dp))
    }
}
