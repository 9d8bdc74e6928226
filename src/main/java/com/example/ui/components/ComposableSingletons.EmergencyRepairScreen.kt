/*
 * Holds two fixed row contents with a RowScope receiver, so each can only be placed in a row-based
 * slot. Each one lays out an icon, then an 8 dp spacer, then a label.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The Build icon is tinted violet, and the label is 14 sp medium weight with no color set, so it
 * takes the surrounding content color.
 */
internal val lambdaNeg380802644: @Composable RowScope.() -> Unit = {
            Icon(Icons.Default.Build, null, tint = Color(0xFFA78BFA))
            Spacer(Modifier.width(8.dp))
            Text("Einstellungen reparieren (Daten behalten)", fontSize = 14.sp, fontWeight = FontWeight.Medium)
        }
/**
 * The icon and the 16 sp bold label are both set to white, so neither inherits the surrounding
 * content color.
 */
internal val lambda1951319466: @Composable RowScope.() -> Unit = {
            Icon(Icons.Default.Refresh, null, tint = Color.White)
            Spacer(Modifier.width(8.dp))
            Text("App jetzt reparieren & starten", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
