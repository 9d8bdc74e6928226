/*
 * Adds an audio-library section to a lazy settings list as two items: a header card showing how
 * many files are imported, with an import button, and a library area with search, looping preview,
 * export, rename and delete for each file. The caller owns the list of imported files and all
 * imports and deletions; this code only renames files itself, through File.renameTo, and then
 * calls onAudiosChanged so the caller can reload the list. At most one MediaPlayer exists at a
 * time, held in previewPlayer together with previewFile. That player is released when playback is
 * toggled off, when another file starts, when the playing file is deleted, and when the library
 * item leaves composition. The rename and delete dialogs open when their nullable target file is
 * set and close when it is cleared.
 */
package com.example.ui.screens.settings

import android.media.MediaPlayer
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.ui.components.AudioSoundscapeManager
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.failedRed
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.io.File

/**
 * Emits exactly two items into the receiving LazyListScope. Every matching file is drawn inside
 * the second item, so all file cards are composed together rather than one lazy item per file.
 */
fun androidx.compose.foundation.lazy.LazyListScope.audioSettingsSection(
    language: String,
    importedAudios: List<File>,
    onImportAudioClick: () -> Unit,
    onDeleteAudio: (File) -> Unit,
    onAudiosChanged: () -> Unit
) {
    item {
        // The header gets only the size of the full imported list, so its count ignores any search
        // filter applied below.
        AudioSettingsHeader(language, importedAudios.size, onImportAudioClick)
    }

    item {
        // All callbacks pass straight through; the library item holds the search, preview and
        // dialog state itself.
        AudioLibraryContent(language, importedAudios, onImportAudioClick, onDeleteAudio, onAudiosChanged)
    }
}

/**
 * Static header card whose only interaction is the import button; it keeps no state of its own.
 */
@Composable
private fun AudioSettingsHeader(
    language: String,
    totalCount: Int,
    onImportAudioClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, appBorder, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .clip(CircleShape)
                            .background(primaryViolet.copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.LibraryMusic,
                            contentDescription = null,
                            tint = primaryViolet,
                            modifier = Modifier.size(20.dp)
                        )
                    }
                    Column {
                        Text(
                            text = tr(
                                language,
                                "Audio & Klangwelten",
                                "აუდიო ბიბლიოთეკა",
                                "音频与白噪音",
                                "Audio & Soundscapes"
                            ),
                            color = textPrimary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium
                        )
                        // Only a count of exactly 1 takes the singular text; 0 gives "0 audio
                        // files imported" and 3 gives "3 audio files imported".
                        Text(
                            text = if (totalCount == 1) {
                                tr(
                                    language,
                                    "1 Audiodatei importiert",
                                    "1 აუდიო",
                                    "1 个音频文件",
                                    "1 audio file imported"
                                )
                            } else {
                                tr(
                                    language,
                                    "$totalCount Audiodateien importiert",
                                    "$totalCount აუდიო",
                                    "$totalCount 个音频文件",
                                    "$totalCount audio files imported"
                                )
                            },
                            color = textSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }

                // The button only forwards to onImportAudioClick; picking and copying the file
                // happens in the caller, which then supplies a new importedAudios list.
                Button(
                    onClick = onImportAudioClick,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryViolet),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Icon(Icons.Default.Add, null, modifier = Modifier.size(16.dp), tint = Color.White)
                        Text(
                            text = tr(
                                language,
                                "Audio importieren",
                                "აუდიოს იმპორტი",
                                "导入音频",
                                "Import Audio"
                            ),
                            color = Color.White,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }

            // Fixed description text with a taller line height so the multi-line paragraph stays
            // readable in the narrow card.
            Text(
                text = tr(
                    language,
                    "Importierte Sounds werden dauerhaft im privaten Speicher der App gesichert. Du kannst sie jederzeit anhören, exportieren oder in deinen Gewohnheits-Timern verwenden.",
                    "იმპორტირებული აუდიო ინახება აპში.",
                    "导入的音频将安全保存在应用程序内部存储中。你可以随时试听、导出或在计时器中使用。",
                    "Imported audio files remain securely stored inside the app. You can preview, export, or assign them to habit timers at any time."
                ),
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall,
                lineHeight = 18.sp
            )
        }
    }
}

/**
 * Renders the search field and then exactly one of three things: an empty-library card, a
 * no-results card, or one AudioItemCard per filtered file. It also hosts the rename and delete
 * dialogs. All state here is held with remember in this item's composition, so it starts fresh
 * whenever the item is composed again.
 */
@Composable
private fun AudioLibraryContent(
    language: String,
    importedAudios: List<File>,
    onImportAudioClick: () -> Unit,
    onDeleteAudio: (File) -> Unit,
    onAudiosChanged: () -> Unit
) {
    // Context is captured so the toasts and the download call can run inside click lambdas, where
    // composition locals cannot be read.
    val context = LocalContext.current
    // Used only to clear focus, which hides the keyboard when the search action is pressed.
    val focusManager = LocalFocusManager.current
    var searchQuery by remember { mutableStateOf("") }
    // previewPlayer and previewFile are set together and cleared together; previewFile records
    // which file the current player was built from.
    var previewPlayer by remember { mutableStateOf<MediaPlayer?>(null) }
    var previewFile by remember { mutableStateOf<File?>(null) }
    // A non-null fileToRename shows the rename dialog; renameText is the editable name, filled in
    // when the dialog opens.
    var fileToRename by remember { mutableStateOf<File?>(null) }
    var renameText by remember { mutableStateOf("") }
    // A non-null fileToDelete shows the delete confirmation; nothing is removed until the user
    // confirms.
    var fileToDelete by remember { mutableStateOf<File?>(null) }

    // Keyed on Unit, so the effect runs once per composition of this item. Its disposal is the
    // last chance to stop audio when the item is scrolled out or the screen closes.
    DisposableEffect(Unit) {
        onDispose {
            // The delegate is read at dispose time, so this stops whichever player is current
            // then, not the one that existed when the effect started.
            previewPlayer?.stop()
            previewPlayer?.release()
            previewPlayer = null
        }
    }

    // Recomputed only when the list or the query changes. A blank query returns the list
    // unchanged; otherwise the match is a case-insensitive substring test of the trimmed query
    // against the name without its extension. For example, " rain " matches "Rain Forest.mp3", but
    // "mp3" matches nothing because the extension is dropped first.
    val filteredAudios = remember(importedAudios, searchQuery) {
        if (searchQuery.isBlank()) importedAudios
        else importedAudios.filter { it.nameWithoutExtension.lowercase().contains(searchQuery.trim().lowercase()) }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        OutlinedTextField(
            value = searchQuery,
            onValueChange = { searchQuery = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text(
                    text = tr(
                        language,
                        "Sounds durchsuchen...",
                        "ხმების ძებნა...",
                        "搜索音频...",
                        "Search sounds..."
                    ),
                    color = textSecondary,
                    fontSize = 14.sp
                )
            },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null, tint = primaryViolet, modifier = Modifier.size(20.dp)) },
            trailingIcon = {
                if (searchQuery.isNotEmpty()) {
                    // Clearing the query brings back the full list at once, because filteredAudios
                    // is keyed on searchQuery.
                    IconButton(onClick = { searchQuery = "" }) {
                        Icon(Icons.Default.Close, contentDescription = null, tint = textSecondary, modifier = Modifier.size(16.dp))
                    }
                }
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { focusManager.clearFocus() }),
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = textPrimary,
                unfocusedTextColor = textPrimary,
                focusedContainerColor = appCard,
                unfocusedContainerColor = appCard,
                focusedBorderColor = primaryViolet,
                unfocusedBorderColor = appBorder
            )
        )

        // The empty-library case is checked first, so an empty library with a leftover query still
        // shows the import card rather than a no-results message.
        if (importedAudios.isEmpty()) {
            EmptyAudiosCard(language = language, onImportAudioClick = onImportAudioClick)
        } else if (filteredAudios.isEmpty()) {
            // This card's clear action resets the same query state as the trailing close icon.
            NoSearchResultsCard(
                language = language,
                searchQuery = searchQuery,
                onClearSearch = { searchQuery = "" }
            )
        } else {
            filteredAudios.forEach { file ->
                val isPlaying = previewPlayer?.isPlaying == true && previewFile?.absolutePath == file.absolutePath
                // A card counts as playing only when a player exists, reports that it is playing,
                // and was built from a file with the same absolute path. Rename pre-fills the
                // field with the name without extension, and delete only opens the confirmation
                // dialog.
                AudioItemCard(
                    file = file,
                    isPlaying = isPlaying,
                    onPlay = {
                        try {
                            // Tapping the file that is already playing stops it and leaves nothing
                            // selected.
                            if (isPlaying) {
                                previewPlayer?.stop()
                                previewPlayer?.release()
                                previewPlayer = null
                                previewFile = null
                            } else {
                                // Any earlier player is stopped and released before a new one is
                                // built, which keeps at most one player alive at a time.
                                previewPlayer?.stop()
                                previewPlayer?.release()

                                // prepare() runs synchronously before start(), so the first tap
                                // can block briefly on a large file. Looping keeps the preview
                                // playing until it is toggled off, replaced or disposed.
                                val player = MediaPlayer().apply {
                                    try {
                                        setDataSource(file.absolutePath)
                                        isLooping = true
                                        prepare()
                                        start()
                                    } catch (e: Exception) {
                                        release()
                                        throw e
                                    }
                                }
                                previewPlayer = player
                                previewFile = file
                            }
                        } catch (e: Exception) {
                            // If setDataSource, prepare or start throws, the old player has
                            // already been released. Clearing both fields below means no reference
                            // to a released player remains, and every card then shows as not
                            // playing.
                            e.printStackTrace()
                            previewPlayer = null
                            previewFile = null
                        }
                    },
                    onDownload = {
                        val success = AudioSoundscapeManager.downloadAudioFile(context, file)
                        Toast.makeText(
                            context,
                            if (success) {
                                // The Boolean from AudioSoundscapeManager.downloadAudioFile
                                // decides between the success and failure toast; the download
                                // returns before the toast is shown.
                                tr(
                                    language,
                                    "Audio in Downloads gespeichert",
                                    "აუდიო შენახულია ჩამოტვირთვებში",
                                    "音频已保存到下载目录",
                                    "Audio saved to Downloads"
                                )
                            } else {
                                tr(
                                    language,
                                    "Download fehlgeschlagen",
                                    "ჩამოტვირთვა ვერ მოხერხდა",
                                    "下载失败",
                                    "Download failed"
                                )
                            },
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    onRename = {
                        fileToRename = file
                        renameText = file.nameWithoutExtension
                    },
                    onDelete = {
                        fileToDelete = file
                    },
                    language = language
                )
            }
        }
    }

    // --- 1. Rename file dialog ---
    fileToRename?.let { file ->
        AlertDialog(
            onDismissRequest = { fileToRename = null },
            title = {
                Text(
                    text = tr(
                        language,
                        "Sound umbenennen",
                        "აუდიოს სახელის შეცვლა",
                        "重命名音频",
                        "Rename Sound"
                    ),
                    color = textPrimary,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                OutlinedTextField(
                    value = renameText,
                    onValueChange = { renameText = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = {
                        Text(
                            tr(
                                language,
                                "Neuer Name",
                                "ახალი სახელი",
                                "新名称",
                                "New Name"
                            )
                        )
                    },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = textPrimary,
                        unfocusedTextColor = textPrimary,
                        focusedBorderColor = primaryViolet
                    )
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (renameText.isNotBlank()) {
                            // Runs only for non-blank input; a blank or whitespace-only name does
                            // nothing and leaves the dialog open.
                            val cleanedName = renameText.trim()
                            // The suffix check ignores case, so "Ocean" becomes "Ocean.mp3" while
                            // "Ocean.MP3" is kept as typed. The new name always ends in .mp3
                            // whatever the file's original extension was.
                            val newFileName = if (cleanedName.lowercase().endsWith(".mp3")) cleanedName else "$cleanedName.mp3"
                            // The renamed file stays in the same directory as the original; only
                            // the name changes.
                            val newFile = File(file.parentFile, newFileName)
                            // renameTo reports failure by returning false rather than throwing, so
                            // only a true result asks the caller to reload the list.
                            if ((newFile.absolutePath == file.absolutePath || !newFile.exists()) && file.renameTo(newFile)) {
                                onAudiosChanged()
                                // The success toast comes after onAudiosChanged, so the caller has
                                // already been told to refresh when the message appears.
                                Toast.makeText(
                                    context,
                                    tr(
                                        language,
                                        "Umbenannt",
                                        "შეიცვალა",
                                        "已重命名",
                                        "Renamed"
                                    ),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // On failure the file keeps its old name and the list is not
                                // refreshed.
                                Toast.makeText(
                                    context,
                                    tr(
                                        language,
                                        "Umbenennen fehlgeschlagen",
                                        "სახელის შეცვლა ვერ მოხერხდა",
                                        "重命名失败",
                                        "Rename failed"
                                    ),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            // Once a non-blank name was submitted, the dialog closes after either
                            // outcome, so a failed rename has to be started again from the card.
                            fileToRename = null
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = primaryViolet)
                ) {
                    Text(
                        tr(
                            language,
                            "Umbenennen",
                            "შეცვლა",
                            "重命名",
                            "Rename"
                        ),
                        color = Color.White
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { fileToRename = null }) {
                    // Cancelling clears only fileToRename; renameText is overwritten the next time
                    // a rename starts.
                    Text(
                        tr(
                            language,
                            "Abbrechen",
                            "გაუქმება",
                            "取消",
                            "Cancel"
                        ),
                        color = textSecondary
                    )
                }
            },
            containerColor = appCard
        )
    }

    // --- 2. Delete file dialog ---
    fileToDelete?.let { file ->
        AlertDialog(
            onDismissRequest = { fileToDelete = null },
            title = {
                Text(
                    text = tr(
                        language,
                        "Sound löschen?",
                        "წაშალოთ ხმა?",
                        "删除音频？",
                        "Delete Sound?"
                    ),
                    color = textPrimary,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Text(
                    text = tr(
                        language,
                        "Möchtest du '${file.nameWithoutExtension}' wirklich aus der App löschen?",
                        "დარწმუნებული ხართ, რომ გსურთ წაშლა?",
                        "你确定要从应用中删除 '${file.nameWithoutExtension}' 吗？",
                        "Do you really want to delete '${file.nameWithoutExtension}' from the app?"
                    ),
                    color = textSecondary
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (previewFile?.absolutePath == file.absolutePath) {
                            // When the file being deleted is the one the current player was built
                            // from, that player is stopped and released before onDeleteAudio runs.
                            // This avoids leaving a player bound to a file the caller is about to
                            // remove.
                            previewPlayer?.stop()
                            previewPlayer?.release()
                            previewPlayer = null
                            previewFile = null
                        }
                        onDeleteAudio(file)
                        fileToDelete = null
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = failedRed)
                ) {
                    // Confirming always calls onDeleteAudio and closes the dialog; how the file
                    // and the list are updated is up to the caller.
                    Text(
                        tr(
                            language,
                            "Löschen",
                            "წაშლა",
                            "删除",
                            "Delete"
                        ),
                        color = Color.White
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { fileToDelete = null }) {
                    // Dismissing only clears fileToDelete; the file and any running preview are
                    // left untouched.
                    Text(
                        tr(
                            language,
                            "Abbrechen",
                            "გაუქმება",
                            "取消",
                            "Cancel"
                        ),
                        color = textSecondary
                    )
                }
            },
            containerColor = appCard
        )
    }
}
