/*
 * Shows a modal bottom sheet for one HabitFolder: a header with the folder's icon, colour and
 * name, then tappable rows to toggle the minimal viable mode, edit, reorder and delete. The sheet
 * keeps no state beyond its sheet and scroll state, and every choice goes back to the caller
 * through the callbacks. The Edit and Delete rows always appear, while the other two rows depend
 * on the flags and nullable callbacks passed in. Every label goes through tr with the caller's
 * language and four fixed variants. No action row calls onDismiss or hides the sheet, so closing
 * it after an action is up to the caller; a swipe, scrim tap or back press reaches onDismiss
 * through ModalBottomSheet.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Reorder
import androidx.compose.material.icons.filled.ToggleOff
import androidx.compose.material.icons.filled.ToggleOn
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.data.HabitFolder
import com.example.ui.HabitIconMapping
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.errorRed
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Bottom sheet offering the actions available for a folder.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FolderActionBottomSheet(
    folder: HabitFolder,
    language: String,
    hasMinimalViableConfig: Boolean = false,
    isMinimalViableActive: Boolean = false,
    onToggleMinimalViable: (() -> Unit)? = null,
    onEditFolder: () -> Unit,
    onReorder: (() -> Unit)? = null,
    onDeleteFolder: () -> Unit,
    onDismiss: () -> Unit
) {
    // The folder's stored colour is resolved once here and reused as the header circle fill, the
    // icon tints, the subtitle colour and the Edit row background, so those parts always match.
    val folderColor = HabitIconMapping.getColor(folder.color)
    // With skipPartiallyExpanded set to true, the sheet has no half-height stop: it opens fully
    // expanded and a downward drag moves it straight toward dismissal.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The 28 dp top corners and the appCard container give the sheet its look; onDismissRequest is
    // the only path here that leads to onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = appCard,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // The padding comes before verticalScroll, so the 24 dp sides and the 8 + 32 = 40 dp
        // bottom stay fixed while the content scrolls inside them. spacedBy puts 14 dp between the
        // header, the divider and each action row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .padding(bottom = 32.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // — Header —
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 52 dp circle uses the folder colour at 20% alpha, and the 28 dp icon on top
                // uses the full colour. Only the alpha changes, so any folder colour keeps the
                // icon readable against its own background.
                Box(
                    modifier = Modifier
                        .size(52.dp)
                        .background(folderColor.copy(alpha = 0.20f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon reuses folder.name as its accessibility description.
                    Icon(
                        imageVector = HabitIconMapping.getIcon(folder.icon),
                        contentDescription = folder.name,
                        modifier = Modifier.size(28.dp),
                        tint = folderColor
                    )
                }
                // The 16 dp gap plus the 52 dp circle is the fixed width that the text column sits
                // beside.
                Spacer(modifier = Modifier.width(16.dp))
                // weight(1f) gives the text column all the width left in the row, so a long folder
                // name wraps inside it and doesn't push past the sheet edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = folder.name,
                        style = MaterialTheme.typography.titleLarge,
                        color = textPrimary,
                        fontWeight = FontWeight.Bold
                    )
                    // The subtitle is a fixed word meaning "folder", drawn in the folder colour so
                    // it reads as a tag for the name above.
                    Text(
                        text = tr(language, "Ordner", "საქაღალდე", "文件夹", "Folder"),
                        style = MaterialTheme.typography.bodyMedium,
                        color = folderColor,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            // The divider separates the header from the action rows and follows the 14 dp column
            // spacing like any other child.
            HorizontalDivider(color = appBorder)

            // — Toggle Minimal Viable (only if the folder has a minimal viable config) —
            if (hasMinimalViableConfig && onToggleMinimalViable != null) {
                // The row is built only when both conditions hold. The null check also smart-casts
                // onToggleMinimalViable, which lets it go straight to onClick. When active the
                // background is 20% violet and when inactive 10%, so the current state shows
                // without reading the text.
                Surface(
                    onClick = onToggleMinimalViable,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("btn_toggle_minimal_viable_folder"),
                    shape = RoundedCornerShape(16.dp),
                    color = if (isMinimalViableActive) primaryViolet.copy(alpha = 0.20f) else primaryViolet.copy(alpha = 0.10f)
                ) {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The toggle icon shows the current state: ToggleOn while the mode is
                        // active, ToggleOff otherwise. There is no content description because the
                        // text beside it carries the meaning.
                        Icon(
                            imageVector = if (isMinimalViableActive) Icons.Default.ToggleOn else Icons.Default.ToggleOff,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = primaryViolet
                        )
                        Spacer(modifier = Modifier.width(14.dp))
                        Column {
                            // The title names the action a tap will perform, not the current
                            // state. While active it offers OFF, and while inactive it offers ON.
                            Text(
                                text = if (isMinimalViableActive)
                                    tr(language,
                                        "Ultra-Viable OFF",
                                        "Ultra-Viable გამორთვა",
                                        "关闭极简模式",
                                        "Ultra-Viable OFF")
                                else
                                    tr(language,
                                        "Ultra-Viable ON",
                                        "Ultra-Viable ჩართვა",
                                        "开启极简模式",
                                        "Ultra-Viable ON"),
                                style = MaterialTheme.typography.bodyLarge,
                                color = textPrimary,
                                fontWeight = FontWeight.SemiBold
                            )
                            // The subtitle follows the same rule as the title: when active it
                            // describes going back to full mode, and when inactive it describes
                            // showing only core habits.
                            Text(
                                text = if (isMinimalViableActive)
                                    tr(language,
                                        "Voll-Modus wiederherstellen",
                                        "სრული რეჟიმის დაბრუნება",
                                        "恢复完整模式",
                                        "Restore full mode")
                                else
                                    tr(language,
                                        "Nur Kern-Habits anzeigen",
                                        "მხოლოდ ძირითადი ჩვევები",
                                        "仅显示核心习惯",
                                        "Show core habits only"),
                                style = MaterialTheme.typography.bodySmall,
                                color = textSecondary
                            )
                        }
                    }
                }
            }

            // — Edit Folder —
            Surface(
                onClick = { onEditFolder() },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("btn_edit_folder"),
                shape = RoundedCornerShape(16.dp),
                color = folderColor.copy(alpha = 0.08f)
            ) {
                // Every action row uses the same layout: 16 dp padding, a 24 dp icon, a 14 dp gap
                // and then a title over a subtitle. A change to one row's layout would need the
                // same change in the others to keep them aligned.
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Edit,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = folderColor
                    )
                    Spacer(modifier = Modifier.width(14.dp))
                    Column {
                        // The test tag on the surrounding Surface is what UI tests use to find
                        // this row, so renaming a tag breaks those lookups but not the UI.
                        Text(
                            text = tr(language, "Ordner bearbeiten", "საქაღალდის რედაქტირება", "编辑文件夹", "Edit Folder"),
                            style = MaterialTheme.typography.bodyLarge,
                            color = textPrimary,
                            fontWeight = FontWeight.SemiBold
                        )
                        // The subtitle lists what editing covers, but the sheet only calls
                        // onEditFolder and leaves the editing to the caller.
                        Text(
                            text = tr(language, "Namen, Farbe oder Icon ändern", "სახელის, ფერის ან ხატულის შეცვლა", "更改名称、颜色或图标", "Change name, color or icon"),
                            style = MaterialTheme.typography.bodySmall,
                            color = textSecondary
                        )
                    }
                }
            }

            // — Optional Reorder Folder —
            if (onReorder != null) {
                // The row appears only when a reorder callback is given. It uses the neutral
                // progressTrack background and a textSecondary icon, which makes it less prominent
                // than the coloured Edit and Delete rows.
                Surface(
                    onClick = onReorder,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("btn_reorder_folder_action"),
                    shape = RoundedCornerShape(16.dp),
                    color = progressTrack
                ) {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Default.Reorder,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = textSecondary
                        )
                        Spacer(modifier = Modifier.width(14.dp))
                        Column {
                            // The title and subtitle for reordering come from tr in the same way
                            // as the other rows, using the caller's language.
                            Text(
                                text = tr(language, "Ordner verschieben", "საქაღალდის გადატანა", "重新排序文件夹", "Reorder Folder"),
                                style = MaterialTheme.typography.bodyLarge,
                                color = textPrimary,
                                fontWeight = FontWeight.SemiBold
                            )
                            Text(
                                text = tr(language, "Position hierarchisch ändern", "პოზიციის შეცვლა სიაში", "在列表中更改位置", "Change position in list"),
                                style = MaterialTheme.typography.bodySmall,
                                color = textSecondary
                            )
                        }
                    }
                }
            }

            // — Delete Folder —
            Surface(
                onClick = { onDeleteFolder() },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("btn_delete_folder"),
                shape = RoundedCornerShape(16.dp),
                color = errorRed.copy(alpha = 0.08f)
            ) {
                // Delete is the last row and the only one drawn in errorRed, on a background of
                // errorRed at 8% alpha.
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.DeleteOutline,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = errorRed
                    )
                    Spacer(modifier = Modifier.width(14.dp))
                    Column {
                        // Tapping this row calls onDeleteFolder directly. The sheet has no
                        // confirmation step of its own, so any confirmation has to come from the
                        // caller.
                        Text(
                            text = tr(language, "Ordner löschen", "საქაღალდის წაშლა", "删除文件夹", "Delete Folder"),
                            style = MaterialTheme.typography.bodyLarge,
                            color = errorRed,
                            fontWeight = FontWeight.SemiBold
                        )
                        // The subtitle text tells the user that habits are kept, but this sheet
                        // does nothing with habits itself. Whatever happens to them is decided by
                        // the code behind onDeleteFolder.
                        Text(
                            text = tr(language, "Habits werden nicht gelöscht", "ჩვევები არ იშლება", "习惯不会被删除", "Habits will not be deleted"),
                            style = MaterialTheme.typography.bodySmall,
                            color = textSecondary
                        )
                    }
                }
            }
        }
    }
}
