/*
 * Holds small pieces of the habit identity card: a name cleaner and three slot composables that
 * the card places in its icon button, under its name field and in its note button. The cleaner
 * turns each run of carriage returns, newlines or tabs into a single space and then drops leading
 * whitespace. For example, "\n\tRun\nfast " becomes "Run fast ", and the trailing space is kept.
 * Colors come from the caller's isEInk and activeColor arguments rather than from a theme local,
 * and each slot swaps the accent for textPrimary in e-ink.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.theme.failedRed
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Habit names stay on one line: line breaks and tabs become spaces, leading blanks are dropped. */
fun sanitizeHabitName(raw: String): String = raw.replace(Regex("[\\r\\n\\t]+"), " ").trimStart()

/** The chosen icon inside the round icon-picker button of the identity card. */
@Composable
fun IconToggleContentSlot(selectedIcon: String, language: String, isEInk: Boolean, activeColor: Color) {
    // fillMaxSize centers the icon within whatever size the picker button gives this slot.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The image and its spoken label are both looked up in HabitIconMapping with the stored
        // icon string. As a result, the content description follows the current selection and
        // language.
        Icon(
            HabitIconMapping.getIcon(selectedIcon),
            contentDescription = HabitIconMapping.getIconLabel(selectedIcon, language),
            modifier = Modifier.size(28.dp),
            tint = if (isEInk) textPrimary else activeColor
        )
    }
}

/** Supporting text under the name field while the name is blank. */
@Composable
fun NameErrorTextSlot(language: String) {
    // Uses failedRed and a small label style, so it reads as an error line under the field.
    Text(
        tr(language, "Bitte gib einen Namen ein", "გთხოვთ, შეიყვანოთ სახელი", "请输入名称", "Please enter a name", "Veuillez saisir un nom"),
        color = failedRed,
        style = MaterialTheme.typography.labelSmall
    )
}

/** Label of the button that opens the description field. */
@Composable
fun AddNoteSlot(isEInk: Boolean, activeColor: Color, language: String) {
    // This tint colors only the plus icon. The label below picks its own color, textSecondary
    // outside e-ink, so icon and text differ in color unless e-ink is on.
    val tint = if (isEInk) textPrimary else activeColor
    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null because the text beside the icon already says what the button
        // does.
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(14.dp), tint = tint)
        Text(
            tr(language, "Notiz hinzufügen", "შენიშვნის დამატება", "添加备注", "Add note", "Ajouter une note"),
            color = if (isEInk) textPrimary else textSecondary,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold
        )
    }
}
