/*
 * Renders an icon key's label as centered, bold, 11sp text in the primary text color. The text
 * comes from HabitIconMapping for the given key and language.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

import com.example.ui.HabitIconMapping
import com.example.ui.theme.TextPrimary

@Composable
@Suppress("FunctionName")
fun TodayFolderChipLabel(key: String, language: String) {
    Text(
        text = HabitIconMapping.getIconLabel(key, language),
        color = TextPrimary,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        style = MaterialTheme.typography.labelLarge.copy(fontSize = 11.sp),
    )
}
