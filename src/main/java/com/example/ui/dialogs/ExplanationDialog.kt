/*
 * Shows a titled info text in a dialog that has a single OK button. OK, back and a tap outside all
 * call onDismiss, and the text scrolls, so a long explanation still fits on a small screen.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theme.appCard
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Shows an info text under its title; OK, back or a tap outside calls onDismiss. */
@Composable
fun ExplanationDialog(title: String, text: String, onDismiss: () -> Unit) {
    // The text scrolls inside the dialog body, so the title and the OK button stay in view however
    // long the text is.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { HabitCreationOkLabel() } },
        title = { Text(title, color = textPrimary, fontWeight = FontWeight.Bold) },
        text = {
            Text(
                text,
                color = textSecondary,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.verticalScroll(rememberScrollState())
            )
        },
        containerColor = appCard
    )
}
