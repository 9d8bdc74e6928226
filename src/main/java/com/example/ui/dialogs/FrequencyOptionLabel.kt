/*
 * Draws an option label on a single unwrapped line, cut with an ellipsis when too long, bold when
 * selected and medium weight otherwise.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

@Composable
private fun RowScope.FrequencyOptionLabel(selected: Boolean, label: String) {
    Text(
        label,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}
