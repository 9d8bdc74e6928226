/*
 * Draws a settings subpage header: a row with a back button followed by a bold one-line title
 * chosen by the current subpage key. The back button's action is built from that key, the shared
 * selected-subpage state and the onBack callback. The title is localized through tr with the
 * supplied language.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.ModernBackButton
import com.example.ui.theme.textPrimary

/**
 * currentSubpage is a plain value captured when the header is built, so the title changes only
 * when a new instance is built with a different key. selectedSubpage is the shared mutable state,
 * and it is handed on to the back action.
 */
class SettingsSubpageHeaderContent(private val currentSubpage: String?, private val selectedSubpage: MutableState<String?>, private val onBack: () -> Unit, private val language: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(start = 16.dp, top = 28.dp, end = 16.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // remember keys on all three inputs. The same BackNavigationAction is reused across
            // recompositions and is rebuilt only when the subpage, the state holder or onBack
            // changes.
            ModernBackButton(remember(currentSubpage, selectedSubpage, onBack) {
                BackNavigationAction(currentSubpage, onBack, selectedSubpage)
            }, testTag = "settings_back_button")
            Spacer(androidx.compose.ui.Modifier.width(14.dp))
            // Some keys pass five translations to tr and others pass two. "data_obsidian" skips tr
            // and shows the same text in every language. A null or unknown key falls to else and
            // gets the generic settings title.
            val title = when (currentSubpage) {
                "appearance" -> tr(language, "Erscheinungsbild & Sprache", "Appearance & Language")
                "behavior" -> tr(language, "Tracking & Tageslogik", "ტრეკინგი და დღის ლოგიკა", "追踪与每日逻辑", "Tracking & Day Logic", "Suivi et logique du jour")
                "notifications" -> tr(language, "Push-Benachrichtigungen", "Push Notifications")
                "data" -> tr(language, "Daten, Sync & Archiv", "Data, Sync & Archive")
                "profile" -> tr(language, "Profil & Konto", "Profile & Account")
                "data_backup" -> tr(language, "Backup & Wiederherstellung", "სარეზერვო ასლი და აღდგენა", "备份与恢复", "Backup & Restore", "Sauvegarde & restauration")
                "data_webdav" -> tr(language, "WebDAV Cloud-Sync", "WebDAV სინქრონიზაცია", "WebDAV 云端同步", "WebDAV Cloud Sync", "Synchronisation WebDAV")
                "data_obsidian" -> "Obsidian Daily Notes"
                "about" -> tr(language, "Support & Über die App", "Support & About")
                "audio" -> tr(language, "Töne & Entspannung", "Audio & Soundscapes")
                else -> tr(language, "Einstellungen", "Settings")
            }
            // A single line with an ellipsis keeps long translated titles from wrapping inside the
            // header row.
            Text(
                text = title,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
