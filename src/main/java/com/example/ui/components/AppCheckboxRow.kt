/*
 * Draws a labeled checkbox whose whole row can be tapped. The caller owns the checked state: both
 * the row and the box report the wanted new value through onCheckedChange.
 */
package com.example.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** A checkbox with its label; a tap anywhere on the row toggles it. */
@Composable
fun AppCheckboxRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    accentColor: Color = primaryViolet,
    tag: String,
) {
    // A tap on the row sends !checked, so a checked box reports false; the test tag sits on the
    // row, not the box.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!checked) }
            .testTag(tag),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A tap on the box itself reports its new value through the same callback, so it acts like
        // a tap on the row.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = CheckboxDefaults.colors(checkedColor = accentColor, uncheckedColor = textSecondary)
        )
        Text(label, color = textPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}
