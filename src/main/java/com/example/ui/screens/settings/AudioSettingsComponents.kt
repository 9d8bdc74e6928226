/*
 * Renders the audio part of the settings screen: one card per imported sound file, an empty-state
 * card, and a message for a search with no matches. None of these composables holds state.
 * AudioItemCard reads the name, extension and byte length straight from the File it is given.
 * Playback state comes in as isPlaying, and every tap is passed back through a callback. The
 * caller therefore owns playback, search filtering and all file operations. The three trailing
 * buttons take their icon content from ComposableSingletonsAudioSettingsComponents, so only their
 * callbacks and test tags differ.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.io.File

/** One imported sound: preview toggle, name and size, then export, rename and delete. */
@Composable
internal fun AudioItemCard(
    file: File,
    isPlaying: Boolean,
    onPlay: () -> Unit,
    onDownload: () -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
    language: String
) {
    // The border uses the same 16dp rounded shape as the card, so the outline follows the card's
    // corners. The test tag uses the name without its extension, so song.mp3 and song.wav both get
    // the tag audio_item_song.
    Card(
        modifier = Modifier.fillMaxWidth().border(1.dp, appBorder, RoundedCornerShape(16.dp)).testTag("audio_item_${file.nameWithoutExtension}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        // The 10dp padding sits inside the card, and every child is centred vertically against the
        // 38dp play button.
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The colour follows isPlaying: successGreen while playing and primaryViolet
            // otherwise. onPlay fires in both states, so the caller decides whether a tap starts
            // or stops the preview.
            FilledIconButton(
                onClick = onPlay,
                modifier = Modifier.size(38.dp).testTag("audio_preview_button"),
                shape = CircleShape,
                colors = IconButtonDefaults.filledIconButtonColors(containerColor = if (isPlaying) successGreen else primaryViolet)
            ) {
                // The icon switches between Stop and PlayArrow on the same flag. The content
                // description stays the "Preview" text in both states.
                Icon(
                    if (isPlaying) Icons.Default.Stop else Icons.Default.PlayArrow,
                    contentDescription = tr(language, "Vorschau", "მოსმენა", "试听", "Preview", "Aperçu"),
                    tint = Color.White
                )
            }
            Spacer(Modifier.width(10.dp))
            // The weight(1f) gives the text column only the width left over after the fixed
            // buttons. A long name is therefore cut with an ellipsis and does not push the buttons
            // off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(file.nameWithoutExtension, color = textPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The size uses whole kilobytes by integer division: 1536 bytes shows as "MP3 · 1
                // KB", and any file under 1024 bytes shows "0 KB". length() is read again on every
                // recomposition, and java.io.File reports 0 for a file that does not exist.
                Text("${file.extension.uppercase()} · ${file.length() / 1024} KB", color = textSecondary, style = MaterialTheme.typography.labelSmall)
            }
            // Export, rename and delete are plain IconButtons. Each only forwards its tap and does
            // no work of its own.
            IconButton(onClick = onDownload, modifier = Modifier.testTag("audio_export_button"), content = ComposableSingletonsAudioSettingsComponents.downloadIcon)
            IconButton(onClick = onRename, modifier = Modifier.testTag("audio_rename_button"), content = ComposableSingletonsAudioSettingsComponents.renameIcon)
            IconButton(onClick = onDelete, modifier = Modifier.testTag("audio_delete_button"), content = ComposableSingletonsAudioSettingsComponents.deleteIcon)
        }
    }
}

/** Shown while no sound is imported; its button starts the import. */
@Composable
internal fun EmptyAudiosCard(language: String, onImportAudioClick: () -> Unit) {
    // Uses the same bordered 16dp card style as AudioItemCard, so the empty state lines up with
    // the list items it replaces.
    Card(
        modifier = Modifier.fillMaxWidth().border(1.dp, appBorder, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The message and the button are centred horizontally in the full-width column.
            NoSoundsImportedText(language)
            Spacer(Modifier.height(6.dp))
            // The button only reports the tap. Opening the picker and importing are left to
            // onImportAudioClick.
            TextButton(onClick = onImportAudioClick) {
                Text(tr(language, "Audio importieren", "აუდიოს იმპორტი", "导入音频", "Import Audio", "Importer un audio"), color = primaryViolet)
            }
        }
    }
}

/** Shown when the search matches no sound; its button clears the search. */
@Composable
internal fun NoSearchResultsCard(language: String, searchQuery: String, onClearSearch: () -> Unit) {
    // Unlike the other two composables, this one has no Card and no border, only a padded centred
    // column.
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // searchQuery is inserted as given inside each language's own quotation marks. For
        // example, the English text for the query rain reads No sounds for "rain".
        Text(
            tr(language, "Keine Sounds für „$searchQuery“", "„$searchQuery“ ვერ მოიძებნა", "没有找到“$searchQuery”", "No sounds for \"$searchQuery\"", "Aucun son pour « $searchQuery »"),
            color = textSecondary
        )
        TextButton(onClick = onClearSearch) {
            Text(tr(language, "Suche löschen", "ძებნის გასუფთავება", "清除搜索", "Clear search", "Effacer la recherche"), color = primaryViolet)
        }
    }
}
