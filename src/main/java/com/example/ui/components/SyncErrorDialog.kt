/*
 * Shows an error log string in a modal dialog, in small monospaced text that scrolls once it grows
 * past 360 dp. OK closes the dialog through onDismiss, and an icon button copies the full text to
 * the system clipboard. The dialog holds no state: the caller decides when to show it and supplies
 * the text.
 */
package com.example.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.appCard
import com.example.ui.theme.failedRed
import com.example.ui.theme.textPrimary

/** Shows the last WebDAV sync error log; the copy icon puts it on the clipboard. */
@Composable
fun SyncErrorDialog(errorLog: String, onDismiss: () -> Unit) {
    // The context is captured during composition so that the click lambda can reach the clipboard
    // service later, outside composition.
    val context = LocalContext.current
    // The copy button sits in the dismiss slot but never calls onDismiss, so copying leaves the
    // dialog open; only OK or a dismiss request closes it.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.BugReport, contentDescription = null, tint = failedRed) },
        title = { Text("WebDAV", color = textPrimary) },
        text = {
            Text(
                errorLog,
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace,
                color = textPrimary,
                modifier = Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState()).testTag("sync_error_log_text")
            )
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
        dismissButton = {
            IconButton(onClick = {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("WebDAV Error Log", errorLog))
            }, modifier = Modifier.testTag("copy_error_log_button")) {
                // The clip is labelled "WebDAV Error Log" and always carries the whole errorLog,
                // not just the part visible in the scrolled view.
                Icon(Icons.Default.ContentCopy, contentDescription = "Copy", tint = textPrimary)
            }
        },
        containerColor = appCard
    )
}
