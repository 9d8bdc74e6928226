/*
 * Draws one list row for an audio file: a round play/stop button, the file name, and then rename,
 * delete and select controls. The constructor takes the row's inputs: flags, the file, callbacks
 * and MutableState holders for the preview player, the previewed file, the file to rename and the
 * rename text. Calling the instance inside a composition builds the layout. Each click handler is
 * a lambda kept by remember and keyed on the values it captures. It passes those values, with the
 * matching state holders or callbacks, to togglePreview, renameClick, deleteClick or selectClick.
 */
package com.example.ui.components

import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.successGreen
import com.example.ui.theme.textMuted
import com.example.ui.theme.textPrimary
import java.io.File
import kotlin.io.nameWithoutExtension

/**
 * The four MutableState parameters are holders created outside this class, so anything the
 * handlers write to them is seen by every other reader of the same holders.
 */
internal class AudioSoundscapeRowContent(
    private val isPreviewing: Boolean,
    private val file: File,
    private val previewPlayerState: MutableState<MediaPlayer?>,
    private val previewFileState: MutableState<File?>,
    private val isSelected: Boolean,
    private val onDeleteAudioClick: (File) -> Unit,
    private val onSelectAudio: (File) -> Unit,
    private val fileToRenameState: MutableState<File?>,
    private val renameTextState: MutableState<String>,
) {

    /**
     * The operator lets an instance be called like a composable function, for example row(), from
     * a composition.
     */
    @Composable
    operator fun invoke() {
        Row(modifier = Modifier.padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween) {
            // Weight 1f gives this group all width the trailing controls do not use, so the
            // actions keep their natural size and a long name is cut off instead.
            Row(modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start) {
                // Keying on isPreviewing and file rebuilds the lambda when either changes. For
                // example, once isPreviewing turns true the next recomposition creates a handler
                // that passes true rather than the old false.
                IconButton(onClick = remember<(Function0<Unit>)>(isPreviewing, file) { { togglePreview(
                    isPreviewing, file, previewPlayerState, previewFileState) } }, modifier = Modifier.size(36.dp).background(
                    color = if (isPreviewing) successGreen else primaryViolet,
                    shape = CircleShape
                )) {
                    // Shows Stop while previewing and PlayArrow otherwise, in white over the green
                    // or violet circle chosen above.
                    Icon(imageVector = if (isPreviewing) Icons.Default.Stop else Icons.Default.PlayArrow,
                            contentDescription = "Preview",
                            tint = Color(0xFFFFFFFF),
                            modifier = Modifier.size(20.dp))
                }
                Spacer(modifier = Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start) {
                    // Shows the name without its last extension, so "rain.mp3" appears as "rain".
                    // It stays on one line and ends in an ellipsis when too long.
                    Text(text = file.nameWithoutExtension,
                            style = MaterialTheme.typography.bodyMedium,
                            color = textPrimary,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start) {
                // Keyed only on file, so the same lambda is kept until the row shows a different
                // file.
                IconButton(onClick = remember<(Function0<Unit>)>(file) { { renameClick(file, fileToRenameState, renameTextState) }
                }, modifier = Modifier.size(32.dp)) {
                    Icon(imageVector = Icons.Default.Edit, contentDescription = "Tên lại (Rename)", tint = textMuted, modifier = Modifier.size(16.dp))
                }
                // The delete handler also receives both preview states, and it is rebuilt when
                // either the file or the delete callback changes.
                IconButton(onClick = remember<(Function0<Unit>)>(file, onDeleteAudioClick) { { deleteClick(file,
                    onDeleteAudioClick, previewFileState, previewPlayerState) }
                }, modifier = Modifier.size(32.dp)) {
                    Icon(imageVector = Icons.Default.Delete, contentDescription = "Xóa bỏ (Delete)", tint = Color(0xFFEF4444), modifier = Modifier.size(16.dp))
                }
                // The radio only shows the isSelected value it was given. A click goes out through
                // onSelectAudio, and the row shows a new selection only when it is recomposed with
                // a new isSelected.
                RadioButton(selected = isSelected,
                        onClick = remember<(Function0<Unit>)>(onSelectAudio, file) { { selectClick(onSelectAudio, file) } },
                        colors = RadioButtonDefaults.colors(
                        selectedColor = primaryViolet
                    ))
            }
        }
    }
}
