package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Button content: dark heart icon followed by the "Liberapay" label.
internal val liberapayButtonContent: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Favorite, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color(0xFF1A1A1A)); Spacer(Modifier.width(6.dp)); Text("Liberapay", color = Color(0xFF1A1A1A), style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold, maxLines = 1) }
