/*
 * Shows a small clear button only while the icon search query has visible text. Tapping it sends
 * an empty string through onIconSearchQueryChange, so the caller must reset the query.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theme.TextSecondary

@Composable
private fun IconSearchClearContent(iconSearchQuery: String, onIconSearchQueryChange: (String) -> Unit) {
    // A query of only spaces counts as blank, so no button appears.
    if (iconSearchQuery.isNotBlank()) {
        IconButton(onClick = { onIconSearchQueryChange("") }, modifier = Modifier.size(24.dp)) {
            Icon(
                Icons.Default.Clear, contentDescription = "Clear",
                tint = TextSecondary, modifier = Modifier.size(12.dp)
            )
        }
    }
}
