/*
 * Shows the filled Close icon at 18dp, tinted white, with "Close" as the content description that
 * accessibility services read.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun YearlyReviewCloseIcon() {
    // Size and tint are hardcoded, so the icon stays white whatever the theme.
    Icon(Icons.Default.Close, "Close", modifier = Modifier.size(18.dp), tint = Color.White)
}
