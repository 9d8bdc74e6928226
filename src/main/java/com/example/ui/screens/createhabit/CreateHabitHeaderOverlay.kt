/*
 * Draws a full-width header that paints the app background and pads itself below the status bar.
 * It holds a row with a back button, a single-line title and an optional save check, and stacks
 * the caller's content under that row. It keeps no state: taps go out through onCancel and onDone,
 * and the language code picks the spoken label of the check.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.ModernBackButton
import com.example.ui.theme.AppBg
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.TextPrimary

/**
 * Pinned header of the habit and folder editors: back button, title and, when onDone is given, a
 * check button that saves. Content (the wizard stepper) sits below the title row.
 */
@Composable
fun CreateHabitHeaderOverlay(
    title: String,
    language: String,
    onCancel: () -> Unit,
    onDone: (() -> Unit)?,
    accentColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {}
) {
    // In e-ink mode the given accent is replaced by a near-black tint so the check stays visible
    // on a monochrome screen; otherwise accentColor is used unchanged.
    val accent = if (LocalEInkMode.current) Color(0xFF111115) else accentColor
    // statusBarsPadding comes after background, so the background color also fills the area behind
    // the status bar while the row itself starts below it.
    Column(modifier = modifier.fillMaxWidth().background(AppBg).statusBarsPadding()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ModernBackButton(onClick = onCancel, testTag = "btn_header_back")
            // weight(1f) gives the title all the width left between the back button and the check,
            // so a long title ends in an ellipsis on one line instead of pushing the check out.
            Text(
                text = title,
                modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = TextPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Passing null for onDone removes the check entirely, and the title takes the freed
            // width.
            if (onDone != null) {
                IconButton(onClick = onDone, modifier = Modifier.testTag("btn_header_done")) {
                    Icon(
                        Icons.Default.Check,
                        contentDescription = tr(language, "Speichern", "შენახვა", "保存", "Save", "Enregistrer"),
                        tint = accent
                    )
                }
            }
        }
        // Content is placed under the title row inside the same background column, so it stays
        // pinned together with the header.
        content()
    }
}
