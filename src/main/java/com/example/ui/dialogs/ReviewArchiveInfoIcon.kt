/*
 * Shows the filled Info icon at 20dp, tinted primaryViolet, with "Info" as the content description
 * that accessibility services read.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theme.primaryViolet

@Composable
fun ReviewArchiveInfoIcon() {
    // Size and tint are hardcoded, so every call site draws the same icon.
    Icon(Icons.Default.Info, "Info", modifier = Modifier.size(20.dp), tint = primaryViolet)
}
