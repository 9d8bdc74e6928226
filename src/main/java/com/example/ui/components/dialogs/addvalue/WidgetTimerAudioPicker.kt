/*
 * Shows a labelled, horizontally scrolling row of chips: a None chip, one filter chip per imported
 * file, and an Import chip at the end. The caller holds the selection as selectedAudioFile. Each
 * pick goes first to onAudioSelected and then to FocusTimerManager.updateAudio. Import only calls
 * onImportAudio; a new file shows up once the caller passes an updated importedAudios.
 */
package com.example.ui.components.dialogs.addvalue

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AssistChip
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.FocusTimerManager
import com.example.tr
import com.example.ui.theme.textSecondary
import java.io.File

/**
 * Soundscape for the focus timer: none, one of the imported files, or a new import. A pick goes
 * to the timer at once (which also remembers it for next time).
 */
@Composable
fun WidgetTimerAudioPicker(
    context: Context,
    language: String,
    importedAudios: List<File>,
    selectedAudioFile: File?,
    onAudioSelected: (File?) -> Unit,
    onImportAudio: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both the None chip and the file chips go through this lambda, so the caller and the timer
    // always receive the same pick from one tap.
    val select = { file: File? ->
        onAudioSelected(file)
        FocusTimerManager.updateAudio(context, file)
    }
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = tr(language, "Klangkulisse", "ხმოვანი ფონი", "背景音", "Soundscape", "Ambiance sonore"),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Medium,
            color = textSecondary
        )
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                // None is selected exactly when no file is chosen.
                FilterChip(
                    selected = selectedAudioFile == null,
                    onClick = { select(null) },
                    label = { Text(tr(language, "Keine", "არცერთი", "无", "None", "Aucune")) },
                    modifier = Modifier.testTag("audio_option_none")
                )
            }
            // Files are keyed and matched by name rather than by File equality, so a chip stays
            // selected when the caller passes a different File object with the same name. Names
            // must therefore be unique in the list, because they serve as the lazy keys.
            items(importedAudios, key = { it.name }) { file ->
                FilterChip(
                    selected = selectedAudioFile?.name == file.name,
                    onClick = { select(file) },
                    label = { Text(file.nameWithoutExtension) },
                    modifier = Modifier.testTag("audio_option_${file.name}")
                )
            }
            // The Import chip is always the last item, after every imported file.
            item {
                AssistChip(
                    onClick = onImportAudio,
                    label = { Text(tr(language, "Importieren", "იმპორტი", "导入", "Import", "Importer")) },
                    leadingIcon = { Icon(Icons.Default.Add, contentDescription = null) },
                    modifier = Modifier.testTag("btn_import_audio")
                )
            }
        }
    }
}
