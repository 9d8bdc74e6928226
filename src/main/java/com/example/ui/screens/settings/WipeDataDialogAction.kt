/*
 * Wraps the wipe-data label in a full-width outlined button that reports a press through
 * onShowWipeDialog.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun WipeDataDialogAction(
    language: String,
    onShowWipeDialog: () -> Unit
) {
    // A press only asks the caller to show a dialog and deletes nothing itself, so confirming the
    // wipe is left to whatever handles that callback.
    OutlinedButton(
        onClick = { onShowWipeDialog() },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        content = { WipeDataButtonContent(language) }
    )
}
