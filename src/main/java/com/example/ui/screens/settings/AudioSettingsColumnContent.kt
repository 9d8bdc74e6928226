/*
 * Draws the audio settings card body and turns every user choice into a call on the caller's
 * lambdas, keeping no selection of its own. The caller owns the selected file and the list of
 * imported files, and this code only reads them, so a pick shows up only after the caller
 * recomposes it with a new selectedAudioFile. Clearing goes through onSelectAudio(null) from both
 * the selected box's close button and the menu's first item, while picking a listed file passes
 * that File. Both the square plus button and the menu's last item call onImportAudioClick. The
 * only local state is whether the dropdown is open.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import java.io.File

/**
 * Content of the audio settings card.
 *
 * It renders:
 *
 * - Header with note icon and "Focus Sounds & Soundscapes"
 * - Box with the selected audio, if there is one
 * - Audio library dropdown button + import button
 * - Button that opens the audio dialog
 */
@Composable
internal fun ColumnScope.AudioSettingsColumnContent(
    language: String,
    selectedAudioFile: File?,
    importedAudios: List<File>,
    onShowAudioDialog: () -> Unit,
    onSelectAudio: (File?) -> Unit,
    onImportAudioClick: () -> Unit,
) {
    // The 16dp padding and 12dp spacing apply between the children actually emitted, so when
    // nothing is selected the box is skipped and no empty gap is left in its place.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icons given a null content description are treated as decorative and are skipped by
            // accessibility services.
            Icon(Icons.Default.LibraryMusic, null, modifier = Modifier.size(20.dp), tint = primaryViolet)
            Text(
                tr(
                    language,
                    "Fokus-Sounds & Hintergründe",
                    "ფოკუსირების ხმები",
                    "专注白噪音与背景音",
                    "Focus Sounds & Soundscapes",
                ),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
                color = textPrimary,
            )
        }

        // Visual representation of the selected audio.
        if (selectedAudioFile != null) {
            // This box appears only for a non-null selection. Its border uses primaryViolet at 70%
            // alpha, which sets it apart from the plain appBorder outline of the trigger below.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = Color(0xFF1E1A33),
                border = BorderStroke(1.dp, primaryViolet.copy(alpha = 0.7f)),
            ) {
                Row(
                    modifier = Modifier.padding(14.dp).fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Icon(Icons.Default.AudioFile, null, tint = primaryViolet)
                    // The label is the file name minus its last extension, with every underscore
                    // turned into a space: rain_on_roof.mp3 becomes "rain on roof" and a.b.mp3
                    // becomes "a.b". weight(1f) measures the text after the icon and close button,
                    // and maxLines = 1 holds long names to one line, so the close button keeps its
                    // place in the row.
                    Text(
                        selectedAudioFile.nameWithoutExtension.replace("_", " "),
                        color = textPrimary,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 1,
                        modifier = Modifier.weight(1f)
                    )
                    // Clears the selection.
                    IconButton(onClick = { onSelectAudio(null) }) {
                        // The close icon carries a content description so the control can be
                        // announced, unlike the decorative icons around it.
                        Icon(
                            Icons.Default.Close,
                            contentDescription = tr(language, "Entfernen", "წაშლა", "移除", "Remove"),
                            tint = textPrimary
                        )
                    }
                }
            }
        }

        // Only the Box below has weight, so the trigger takes all the width left after the fixed
        // 48dp import square and the 10dp gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // State for the audio dropdown.
            var showDropdown by remember { mutableStateOf(false) }

            // The Box wraps both the trigger and the DropdownMenu so the menu anchors to the
            // trigger. showDropdown is remembered here: it survives recomposition but starts
            // closed again if this row leaves and re-enters composition.
            Box(modifier = Modifier.weight(1f)) {
                // Tapping the trigger flips showDropdown. Tapping outside an open menu closes it
                // through onDismissRequest instead.
                Surface(
                    onClick = { showDropdown = !showDropdown },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = progressTrack,
                    border = BorderStroke(1.dp, appBorder),
                ) {
                    // Label of the trigger: the selected file's name.
                    val triggerName = selectedAudioFile?.nameWithoutExtension?.replace("_", " ")

                    Row(
                        modifier = Modifier.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The inner row takes weight(1f) so the drop-down arrow stays at the right
                        // end even when the name is long.
                        Row(
                            modifier = Modifier.weight(1f),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Icon(Icons.Default.AudioFile, null, tint = primaryViolet, modifier = Modifier.size(18.dp))
                            // With no selection, triggerName is null and the text falls back to
                            // the placeholder strings passed to tr. Otherwise it shows the same
                            // underscore-to-space name as the selected box.
                            Text(
                                triggerName ?: tr(language, "Wähle von hier aus", "აირჩიეთ აუდიო აქედან", "从此处选择音频", "Choose a sound from here"),
                                color = textPrimary,
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = FontWeight.Medium,
                                maxLines = 1
                            )
                        }
                        Icon(
                            imageVector = Icons.Default.ArrowDropDown,
                            contentDescription = null,
                            tint = textPrimary
                        )
                    }
                }

                // Each menu item closes the menu itself by setting showDropdown to false. The file
                // rows and the None row call onSelectAudio first and close afterwards, while the
                // import row closes first and then calls onImportAudioClick. With an empty
                // importedAudios list, the menu shows only None, the divider and the import row.
                // None is highlighted in violet and bold exactly when selectedAudioFile is null.
                DropdownMenu(
                    expanded = showDropdown,
                    onDismissRequest = { showDropdown = false },
                    modifier = Modifier
                        .fillMaxWidth(0.78f)
                        .background(progressTrack)
                        .border(1.dp, appBorder, RoundedCornerShape(12.dp))
                ) {
                    // Option: None.
                    DropdownMenuItem(
                        text = {
                            Text(
                                tr(language, "Keiner", "არცერთი", "无", "None"),
                                color = if (selectedAudioFile == null) primaryViolet else textPrimary,
                                fontWeight = if (selectedAudioFile == null) FontWeight.Bold else FontWeight.Normal
                            )
                        },
                        onClick = {
                            onSelectAudio(null)
                            showDropdown = false
                        }
                    )

                    // The divider separates the None choice from the file rows and the import row
                    // that follow it.
                    HorizontalDivider(color = appBorder)

                    // Options: Local audio files.
                    importedAudios.forEach { file ->
                        val isSelected = selectedAudioFile == file
                        // isSelected uses File.equals, which compares path names. A row is
                        // highlighted only when the caller's selected File has the same path as
                        // the list entry, and a list holding one path twice highlights both rows.
                        DropdownMenuItem(
                            text = {
                                Text(
                                    file.nameWithoutExtension.replace("_", " "),
                                    color = if (isSelected) primaryViolet else textPrimary,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                                )
                            },
                            onClick = {
                                onSelectAudio(file)
                                showDropdown = false
                            }
                        )
                    }

                    // Option: Import new audio files.
                    DropdownMenuItem(
                        text = {
                            Text(
                                tr(
                                    language,
                                    "Audio hinzufügen/importieren",
                                    "აუდიოს დამატება/იმპორტი",
                                    "添加/导入音频",
                                    "Add/Import Audio",
                                ),
                                color = primaryViolet
                            )
                        },
                        onClick = {
                            showDropdown = false
                            onImportAudioClick()
                        }
                    )
                }
            }

            // Button: Import new audio files.
            Surface(
                modifier = Modifier.size(48.dp),
                shape = RoundedCornerShape(12.dp),
                color = primaryViolet,
                onClick = onImportAudioClick
            ) {
                // The plus square calls onImportAudioClick directly, the same as the menu's last
                // row, and never opens or closes the dropdown.
                Box(contentAlignment = Alignment.Center) {
                    Icon(Icons.Default.Add, null, tint = Color.White, modifier = Modifier.size(28.dp))
                }
            }
        }

        // Button: Opens the audio dialog.
        Button(
            onClick = onShowAudioDialog,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primaryViolet.copy(alpha = 0.15f)),
            border = BorderStroke(1.dp, primaryViolet.copy(alpha = 0.4f))
        ) {
            // This button shows the same four strings as the menu's import row but calls
            // onShowAudioDialog. Its fill and border are primaryViolet at 15% and 40% alpha.
            Icon(Icons.Default.Add, null, tint = primaryViolet)
            // Button lays out its content in a row with no spacing of its own, so this spacer puts
            // 8dp between the icon and the label.
            Spacer(Modifier.width(8.dp))
            Text(
                tr(
                    language,
                    "Audio hinzufügen/importieren",
                    "აუდიოს დამატება/იმპორტი",
                    "添加/导入音频",
                    "Add/Import Audio",
                ),
                color = primaryViolet,
            )
        }
    }
}
