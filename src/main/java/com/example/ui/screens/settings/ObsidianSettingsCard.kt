/*
 * Shows a settings card for exporting habit data to Obsidian daily notes: a header with a title
 * and a status badge, a description, and a button. Whether the feature counts as linked depends
 * only on whether a folder URI is stored. The card reads that URI during composition and keeps no
 * state of its own, so it shows a change only after it recomposes. Clicking the button just calls
 * onOpenConfig, and the caller decides what opens. E-ink mode changes the border's thickness and
 * color.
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
import androidx.compose.material.icons.filled.Description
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.obsidian.ObsidianDailyNotesManager
import com.example.tr
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * The caller's modifier starts the chain, so anything it adds comes before the card's own
 * fillMaxWidth and border.
 */
@Composable
fun ObsidianSettingsCard(
    language: String,
    onOpenConfig: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val isEInk = LocalEInkMode.current

    // This is read again on every composition rather than remembered, so the badge updates only
    // when something else triggers a recomposition after the folder changes.
    val folderUri = ObsidianDailyNotesManager.getFolderUri(context)
    // A null, empty or whitespace-only URI all count as not linked; for example, a URI of " "
    // gives isLinked false.
    val isLinked = !folderUri.isNullOrBlank()

    // E-ink gets a thicker stroke, 1.5dp instead of 1dp, and a fixed color in place of the theme's
    // appBorder.
    val strokeWidth = if (isEInk) 1.5.dp else 1.dp
    val strokeColor = if (isEInk) Color(0xFF111115) else appBorder

    // The border and the card use the same 20dp radius so the stroke follows the card's rounded
    // corners. With different radii the stroke would pull away from the edge at the corners.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .border(strokeWidth, strokeColor, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title row only the width left after the spacer and badge
                // are measured. A long title then shrinks or wraps instead of pushing the badge
                // off the card.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Default.Description,
                        contentDescription = null,
                        tint = primaryViolet,
                        modifier = Modifier.size(20.dp)
                    )
                    Text(
                        text = "Obsidian Daily Notes",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = textPrimary
                    )
                }
                // This keeps at least 8dp between the title and the badge even when the title
                // fills all of its weighted width.
                Spacer(modifier = Modifier.width(8.dp))

                // Status Badge
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = if (isLinked) successGreen.copy(alpha = 0.15f) else progressTrack
                ) {
                    Text(
                        text = if (isLinked) {
                            tr(language, "Aktiv", "აქტიური", "已启用", "Active", "Actif")
                        } else {
                            tr(language, "Inaktiv", "არააქტიური", "未启用", "Inactive", "Inactif")
                        },
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = if (isLinked) successGreen else textSecondary
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))
            // The description is fixed text and does not change with the linked state; only the
            // badge reflects that.
            Text(
                text = tr(
                    language,
                    "Schreibt deinen täglichen Gewohnheitsfortschritt, Callouts & Statistiken automatisch in dein Obsidian Daily Notes Vault. Läuft 100% lokal & offline.",
                    "ავტომატურად წერს ჩვევების მიმოხილვას Obsidian Daily Notes-ში. მუშაობს 100% ლოკალურად.",
                    "自动将每日习惯进度、Callout框与统计数据写入 Obsidian Daily Notes Vault。100% 本地离线运行。",
                    "Automatically exports daily habit progress, callout boxes & stats to your Obsidian Daily Notes vault. Works 100% locally & offline.",
                    "Exporte automatiquement le bilan dans votre coffre Obsidian Daily Notes. Fonctionne à 100% localement et hors ligne."
                ),
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary
            )

            Spacer(modifier = Modifier.height(14.dp))

            // The card does no setup itself and only forwards the click. The test tag lets UI
            // tests find this button.
            Button(
                onClick = onOpenConfig,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("setup_obsidian_button"),
                colors = ButtonDefaults.buttonColors(containerColor = primaryViolet),
                shape = RoundedCornerShape(12.dp)
            ) {
                // The icon and label are set to white explicitly so they stand out against the
                // violet container color.
                Icon(
                    Icons.Default.Settings,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = tr(
                        language,
                        "Obsidian einrichten & synchronisieren",
                        "Obsidian-ის გამართვა და სინქრონიზაცია",
                        "配置与同步 Obsidian",
                        "Configure & Sync Obsidian",
                        "Configurer et synchroniser Obsidian"
                    ),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
