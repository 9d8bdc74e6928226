/*
 * Renders a stateless settings card whose output depends only on its parameters and on the e-ink
 * flag read from the composition. A header row pairs the title with a status badge, followed by a
 * description and a full-width button. Visible text comes from `tr`, given `lang` plus five fixed
 * translations. The card keeps no state and does no work on click; `isConfigured` and
 * `onOpenConfig` are supplied and handled by the caller.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.PrimaryViolet
import com.example.ui.theme.ProgressTrack
import com.example.ui.theme.SuccessGreen
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

/**
 * Settings card for the optional WebDAV synchronisation, showing whether it is configured
 * and offering a button to open its configuration.
 */
@Composable
fun WebDavSyncSettingsCard(
    lang: String,
    isConfigured: Boolean,
    onOpenConfig: () -> Unit,
    modifier: Modifier = Modifier
) {
    // `LocalEInkMode` is read from the current composition, so the card recomposes with new border
    // settings whenever that local's provided value changes.
    val isEInk = LocalEInkMode.current
    // In e-ink mode the outline becomes thicker (1.5dp instead of 1dp) and uses a fixed colour in
    // place of `AppBorder`.
    val borderWidth = if (isEInk) 1.5.dp else 1.dp
    val borderColor = if (isEInk) Color(0xFF111115) else AppBorder

    // The border and the card's shape both use a 20dp rounded shape; if one radius changed without
    // the other, the outline would not follow the card's corners.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .border(borderWidth, borderColor, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = AppCard)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            // `SpaceBetween` keeps the title group at the start and the badge at the end of the
            // row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // `weight(1f)` makes this group take whatever width is left after the spacer and
                // badge are measured. A long translated title therefore wraps within that space
                // rather than pushing the badge out of the card.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The icon is decorative (`contentDescription` null), since the title beside
                    // it already names the card.
                    Icon(
                        imageVector = Icons.Default.CloudSync,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = PrimaryViolet
                    )
                    // Which of the five strings is shown for a given `lang` is decided inside
                    // `tr`, not here.
                    Text(
                        text = tr(
                            lang,
                            "WebDAV Cloud-Synchronisation",
                            "WebDAV სინქრონიზაცია",
                            "WebDAV 云端同步",
                            "WebDAV Cloud Sync",
                            "Synchronisation WebDAV"
                        ),
                        color = TextPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                }

                // Guarantees at least 8dp between the title group and the badge even when
                // `SpaceBetween` has no spare width to distribute.
                Spacer(Modifier.width(8.dp))
                // When configured, the badge background is `SuccessGreen` at 15% alpha behind
                // full-strength `SuccessGreen` text; otherwise it is `ProgressTrack` behind
                // `TextSecondary` text.
                val badgeColor = if (isConfigured) SuccessGreen.copy(alpha = 0.15f) else ProgressTrack
                Surface(shape = RoundedCornerShape(8.dp), color = badgeColor) {
                    // Label and colour both follow `isConfigured` alone, so the badge shows only
                    // what the caller reports, not whether any sync has run or succeeded.
                    val statusText = if (isConfigured) {
                        tr(lang, "Aktiv", "აქტიური", "已启用", "Active", "Actif")
                    } else {
                        tr(lang, "Inaktiv", "არააქტიური", "未启用", "Inactive", "Inactif")
                    }
                    val statusColor = if (isConfigured) SuccessGreen else TextSecondary
                    Text(
                        text = statusText,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        color = statusColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }

            Spacer(Modifier.height(8.dp))
            // Body copy sits in `TextSecondary` and `bodySmall` so it reads as subordinate to the
            // title.
            Text(
                text = tr(
                    lang,
                    "Synchronisiere deine Gewohnheiten und Einstellungen optional mit deinem eigenen WebDAV-Server (Nextcloud, NAS). Im Offline-Modus findet kein Netzwerkverkehr statt.",
                    "სურვილისამებრ დაასინქრონეთ მონაცემები საკუთარ WebDAV სერვერთან (Nextcloud, NAS). ოფლაინში ქსელი არ გამოიყენება.",
                    "可选通过自建 WebDAV 服务器（Nextcloud、NAS）多端同步习惯与设置。离线状态下零后台联网。",
                    "Optionally sync habits and settings with your own WebDAV server (Nextcloud, NAS). Zero network traffic when offline.",
                    "Synchronisez facultativement vos données via votre serveur WebDAV (Nextcloud, NAS). Aucun trafic hors ligne."
                ),
                color = TextSecondary,
                style = MaterialTheme.typography.bodySmall
            )

            Spacer(Modifier.height(14.dp))

            // The click is forwarded unchanged to `onOpenConfig`; the `testTag` lets UI tests find
            // this button by that string.
            Button(
                onClick = onOpenConfig,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("setup_webdav_button"),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryViolet)
            ) {
                // Icon and label are white to stand out on the `PrimaryViolet` container; the 8dp
                // spacer between them is horizontal because button content is laid out in a row.
                Icon(
                    imageVector = Icons.Default.Settings,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = tr(
                        lang,
                        "WebDAV einrichten & synchronisieren",
                        "WebDAV-ის გამართვა და სინქრონიზაცია",
                        "配置与同步 WebDAV",
                        "Configure & Sync WebDAV",
                        "Configurer et synchroniser WebDAV"
                    ),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
