/*
 * Lays out the Profile tab's title row with two icon buttons, share and settings. The buttons
 * simply forward their taps to the caller's callbacks. The title takes the free width, which keeps
 * both buttons at the row's end. Share is tinted with the habit accent colour and settings with
 * textSecondary. Each button has a translated content description and a testTag.
 */
package com.example.ui.screens.profile

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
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
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Title row of the Profile tab: share the profile card, open the settings. */
@Composable
fun ProfileTopBar(
    language: String,
    habitAccentColor: Color,
    onShareClick: () -> Unit,
    onSettingsClick: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, top = 12.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width the two buttons leave.
        Text(
            tr(language, "Profil", "პროფილი", "个人资料", "Profile", "Profil"),
            color = textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium,
            modifier = Modifier.weight(1f)
        )
        // Only the share button takes the accent colour; settings stays in textSecondary.
        IconButton(onClick = onShareClick, modifier = Modifier.testTag("btn_share_profile")) {
            Icon(Icons.Default.Share, tr(language, "Teilen", "გაზიარება", "分享", "Share", "Partager"), tint = habitAccentColor)
        }
        IconButton(onClick = onSettingsClick, modifier = Modifier.testTag("btn_profile_settings")) {
            Icon(Icons.Default.Settings, tr(language, "Einstellungen", "პარამეტრები", "设置", "Settings", "Réglages"), tint = textSecondary)
        }
    }
}
