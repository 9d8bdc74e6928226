/*
 * A 40dp round button with a back arrow, used in subpage headers. Its border thickens from 1dp to
 * 1.5dp in e-ink mode. The arrow is auto-mirrored, so it points the other way in right-to-left
 * layouts.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.textPrimary

/** Round back button of the subpage headers. */
@Composable
fun ModernBackButton(onClick: () -> Unit, modifier: Modifier = Modifier, testTag: String) {
    // A Surface with onClick makes the whole circle clickable. The required testTag goes onto the
    // caller's modifier after the fixed size.
    Surface(
        onClick = onClick,
        modifier = modifier.size(40.dp).testTag(testTag),
        shape = CircleShape,
        color = appCard,
        border = BorderStroke(if (LocalEInkMode.current) 1.5.dp else 1.dp, appBorder)
    ) {
        Box(contentAlignment = Alignment.Center) {
            // The content description is a fixed English "Back", not run through tr.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = textPrimary, modifier = Modifier.size(20.dp))
        }
    }
}
