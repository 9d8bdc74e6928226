package com.example.ui.screens.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.theme.primaryViolet

// Small bold badge naming the supported backup formats.
internal val dataBackupFormatsBadge: @Composable () -> Unit = { Text("ZIP / CSV", modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = primaryViolet, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold) }
