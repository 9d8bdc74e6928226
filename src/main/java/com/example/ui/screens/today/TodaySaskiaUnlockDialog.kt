/*
 * Shows a small dialog announcing that the hidden extra has been unlocked, with a single close
 * button. It keeps no state, and every way out of it goes through onDismiss, so the caller alone
 * decides when it disappears.
 */
package com.example.ui.screens.today

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import com.example.tr
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Shown once the date title has been tapped ten times (the hidden unlock). */
@Composable
fun TodaySaskiaUnlockDialog(language: String, onDismiss: () -> Unit) {
    // Both a tap outside the dialog and the close button call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = appCard,
        title = { Text("💜 Saskia", color = textPrimary, fontWeight = FontWeight.Bold) },
        text = {
            Text(
                tr(language, "Du hast das versteckte Extra freigeschaltet!", "თქვენ გახსენით დამალული სიურპრიზი!", "你解锁了隐藏彩蛋！", "You unlocked the hidden extra!", "Vous avez débloqué le bonus caché !"),
                color = textSecondary
            )
        },
        confirmButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.testTag("btn_close_saskia_dialog")) {
                // There is no dismiss button; this confirm button is the only button and simply
                // closes the dialog.
                Text(tr(language, "Schließen ❤️", "დახურვა ❤️", "关闭 ❤️", "Close ❤️"), color = primaryViolet, fontWeight = FontWeight.Bold)
            }
        }
    )
}
