/*
 * Builds the collapsible extras sections of the habit-creation screen. The first piece is a card
 * whose header toggles its own expanded state and shows caller-supplied content below it. The
 * other two are section bodies: one lists reminder strings and one picks a folder. None of these
 * composables owns habit data; they report taps through callbacks and redraw from the lists and
 * ids passed back in. Only UI flags (expanded, dropdown open, dialog shown) live in remember
 * state. Each reads LocalEInkMode and, when it is set, replaces accent colours with one near-black
 * colour and drops translucent tints.
 */
package com.example.ui.screens.createhabit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.data.HabitFolder
import com.example.ui.HabitIconMapping
import com.example.ui.screens.today.TodayFolderDialog
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Collapsible card with a header of icon, title and one-line summary, and a chevron that flips
 * with the state. hasActiveValue does not change behaviour, only emphasis: the icon box, the
 * summary colour and the font weight. The expanded flag is remembered without keys, so
 * initiallyExpanded is read only on first composition. Changing it later does not reopen or close
 * a card that is already on screen.
 */
@Composable
fun ExtraAccordionCard(
    title: String,
    summaryText: String,
    hasActiveValue: Boolean,
    icon: ImageVector,
    activeColor: Color,
    initiallyExpanded: Boolean = false,
    content: @Composable () -> Unit
) {
    // In e-ink mode accent and btnBorder become the same near-black colour, so the activeColor
    // argument has no visible effect there.
    val isEInk = LocalEInkMode.current
    val accent = if (isEInk) Color(0xFF111115) else activeColor
    val btnBorder = if (isEInk) Color(0xFF111115) else appBorder
    val bg = progressTrack

    var expanded by remember { mutableStateOf(initiallyExpanded) }

    // The border is always 1.5dp in e-ink mode. Otherwise it is 1.2dp when expanded and 1dp when
    // collapsed. Only a non-e-ink expanded card gets the accent colour, at 55% alpha, on its
    // border.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = appCard),
        border = BorderStroke(
            width = if (isEInk) 1.5.dp else if (expanded) 1.2.dp else 1.dp,
            color = if (expanded && !isEInk) accent.copy(alpha = 0.55f) else btnBorder
        )
    ) {
        // The whole header row, including padding, is the click target, and each tap flips
        // expanded.
        Column(Modifier.fillMaxWidth()) {
            // Header
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { expanded = !expanded }
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Icon box
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(RoundedCornerShape(11.dp))
                        .background(
                            if (isEInk && hasActiveValue) Color(0xFF111115) else if (isEInk) bg else if (hasActiveValue) accent.copy(alpha = 0.16f) else bg
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon box background and this tint form four cases. E-ink and active
                    // gives a near-black box with a white icon. E-ink and inactive gives a track
                    // box with a textPrimary icon. Normal and active gives accent at 16% alpha
                    // with an accent icon. Normal and inactive gives a track box with a
                    // textSecondary icon.
                    Icon(
                        icon,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = if (isEInk && hasActiveValue) Color.White else if (isEInk) textPrimary else if (hasActiveValue) accent else textSecondary
                    )
                }
                
                // weight(1f) lets the text column take the leftover width, so the chevron stays at
                // the right edge and long titles or summaries end in an ellipsis on one line.
                Column(Modifier.weight(1f)) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleSmall,
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // In e-ink mode the summary keeps textSecondary even when active, so SemiBold
                    // weight is the only sign of an active value there.
                    Text(
                        text = summaryText,
                        style = MaterialTheme.typography.bodySmall,
                        color = if (hasActiveValue && !isEInk) accent else textSecondary,
                        fontWeight = if (hasActiveValue) FontWeight.SemiBold else FontWeight.Normal,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                Icon(
                    imageVector = if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = textSecondary
                )
            }

            // AnimatedVisibility removes content from composition once the exit animation ends.
            // Any remember state inside the body, such as the folder dialog flags, is reset each
            // time the card collapses.
            AnimatedVisibility(visible = expanded) {
                content()
            }
        }
    }
}

/**
 * Shows one row per reminder string, exactly as given, then an add button. With an empty list only
 * the add button appears. Callbacks receive the position in the list passed in, so the caller must
 * apply edits and removals to that same list order.
 */
@Composable
fun HabitRemindersSectionBody(
    language: String,
    activeColor: Color,
    reminders: List<String>,
    onAddReminderClick: () -> Unit,
    onRemoveReminder: (Int) -> Unit,
    onEditReminder: (Int, String) -> Unit
) {
    val isEInk = LocalEInkMode.current
    val activeC = if (isEInk) Color(0xFF111115) else activeColor
    val btnBorder = if (isEInk) Color(0xFF111115) else appBorder

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The rows have no keys and are identified by position. Tapping a row calls onEditReminder
        // with its index and the string shown. For example, tapping the second of ["07:00",
        // "21:00"] sends (1, "21:00").
        reminders.forEachIndexed { index, reminder ->
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = progressTrack.copy(alpha = 0.7f),
                border = BorderStroke(1.dp, btnBorder),
                onClick = { onEditReminder(index, reminder) }
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Filled.Notifications, null, modifier = Modifier.size(18.dp), tint = activeC)
                        Text(reminder, style = MaterialTheme.typography.titleMedium, color = textPrimary, fontWeight = FontWeight.Bold)
                    }
                    // The close button sits inside the clickable Surface. The inner clickable
                    // consumes the tap, so pressing it calls only onRemoveReminder and not
                    // onEditReminder. The index was captured when the row was composed.
                    IconButton(onClick = { onRemoveReminder(index) }, modifier = Modifier.size(32.dp)) {
                        // The accessibility label comes from tr, which picks one of the given
                        // translations by language; the same pattern labels the other texts in
                        // this file.
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = tr(
                                language,
                                "Löschen",
                                "წაშლა",
                                "删除",
                                "Delete",
                                "Supprimer"
                            ),
                            modifier = Modifier.size(16.dp),
                            tint = textSecondary
                        )
                    }
                }
            }
        }

        // The button only signals the caller. The new reminder appears here only after the caller
        // adds it to reminders.
        OutlinedButton(
            onClick = onAddReminderClick,
            modifier = Modifier.fillMaxWidth().height(46.dp),
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, btnBorder),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = progressTrack.copy(alpha = 0.5f),
                contentColor = textPrimary
            )
        ) {
            Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text(
                text = tr(
                    language,
                    "Erinnerung hinzufügen",
                    "შეხსენების დამატება",
                    "添加提醒",
                    "Add Reminder",
                    "Ajouter un rappel"
                ),
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Folder picker showing the selected folder in a field that opens a dropdown menu, plus an
 * optional button that creates a folder. A null onCreateFolder hides that button and keeps the
 * creation dialog from showing. Selection flows out through onFolderSelected; the field reflects
 * it only when the caller passes the new selectedFolderId back.
 */
@Composable
fun HabitFolderAndStartBody(
    language: String,
    activeColor: Color,
    allFolders: List<HabitFolder>,
    selectedFolderId: Int?,
    onFolderSelected: (Int?) -> Unit,
    onCreateFolder: ((String, String, String) -> Int)?
) {
    val isEInk = LocalEInkMode.current
    val activeC = if (isEInk) Color(0xFF111115) else activeColor
    val btnBorder = if (isEInk) Color(0xFF111115) else appBorder

    // Both flags are local UI state and are reset whenever this body leaves composition.
    var showNewFolderDialog by remember { mutableStateOf(false) }
    var folderDropdownExpanded by remember { mutableStateOf(false) }

    // The dialog needs both the flag and a non-null onCreateFolder, which also lets the confirm
    // lambda call it directly. On confirm the folder is created, the returned id is selected, and
    // only then is the dialog closed. Dismissing only clears the flag.
    if (showNewFolderDialog && onCreateFolder != null) {
        TodayFolderDialog(
            null,
            language,
            activeColor,
            { showNewFolderDialog = false },
            { name: String, icon: String, color: String ->
                val nid = onCreateFolder(name, icon, color)
                // If allFolders does not yet contain the new id when this recomposes, the lookup
                // below yields null. The field then shows the no-folder label until the caller's
                // list includes it.
                onFolderSelected(nid)
                showNewFolderDialog = false
            }
        )
    }

    // The lookup is recomputed only when the folder list or the selected id changes. A null id, or
    // an id missing from the list, gives null, which drives every no-folder fallback below.
    val selectedFolder = remember(allFolders, selectedFolderId) { allFolders.find { it.id == selectedFolderId } }

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // --- Folder Select ---
        Text(
            text = tr(language, "Ordner", "საქაღალდე", "文件夹", "Folder", "Dossier"),
            style = MaterialTheme.typography.labelMedium,
            color = textSecondary,
            fontWeight = FontWeight.SemiBold
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The Box holds both the field and the DropdownMenu so the menu is positioned against
            // the field. weight(1f) leaves room for the fixed 48dp add button beside it.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                Surface(
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = progressTrack.copy(alpha = 0.7f),
                    border = BorderStroke(1.dp, btnBorder),
                    onClick = { folderDropdownExpanded = true }
                ) {
                    Row(
                        Modifier.fillMaxSize().padding(horizontal = 12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            // Uses the selected folder's stored icon and colour keys through
                            // HabitIconMapping. With no selection it falls back to the generic
                            // folder icon tinted textSecondary. In e-ink mode a selected folder is
                            // tinted textPrimary instead of its own colour.
                            Icon(
                                imageVector = selectedFolder?.let { HabitIconMapping.getIcon(it.icon) } ?: Icons.Filled.Folder,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = if (selectedFolder != null) {
                                    if (isEInk) textPrimary else HabitIconMapping.getColor(selectedFolder.color)
                                } else textSecondary
                            )
                            Text(
                                text = selectedFolder?.name ?: tr(
                                    language,
                                    "Kein Ordner",
                                    "საქაღალდის გარეშე",
                                    "无文件夹",
                                    "No Folder",
                                    "Aucun dossier"
                                ),
                                style = MaterialTheme.typography.bodyMedium,
                                color = if (selectedFolder != null) textPrimary else textSecondary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null, tint = textSecondary)
                    }
                }

                // The first entry always clears the selection by sending null. After it comes one
                // entry per folder in list order. Every choice closes the menu, and so does
                // tapping outside it.
                DropdownMenu(
                    expanded = folderDropdownExpanded,
                    onDismissRequest = { folderDropdownExpanded = false },
                    shape = RoundedCornerShape(16.dp),
                    containerColor = appCard
                ) {
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = tr(
                                    language,
                                    "Kein Ordner",
                                    "საქაღალდის გარეშე",
                                    "无文件夹",
                                    "No Folder",
                                    "Aucun dossier"
                                ),
                                color = textPrimary
                            )
                        },
                        onClick = {
                            onFolderSelected(null)
                            folderDropdownExpanded = false
                        },
                        leadingIcon = {
                            Icon(Icons.Filled.Folder, contentDescription = null, tint = textSecondary, modifier = Modifier.size(16.dp))
                        }
                    )
                    // The entry whose id equals selectedFolderId is shown in bold; no entry is
                    // bold when the selection is null. The icon colour follows the same e-ink rule
                    // as the field.
                    allFolders.forEach { fold ->
                        val fColor = if (isEInk) textPrimary else HabitIconMapping.getColor(fold.color)
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = fold.name,
                                    color = textPrimary,
                                    fontWeight = if (fold.id == selectedFolderId) FontWeight.Bold else FontWeight.Normal
                                )
                            },
                            onClick = {
                                onFolderSelected(fold.id)
                                folderDropdownExpanded = false
                            },
                            leadingIcon = {
                                Icon(
                                    imageVector = HabitIconMapping.getIcon(fold.icon),
                                    contentDescription = null,
                                    tint = fColor,
                                    modifier = Modifier.size(16.dp)
                                )
                            }
                        )
                    }
                }
            }

            // "+" add folder shortcut button
            if (onCreateFolder != null) {
                // The add button is filled with the accent colour, near-black in e-ink mode, and
                // carries a white plus icon. It only opens the creation dialog above.
                Surface(
                    modifier = Modifier.size(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = activeC,
                    onClick = { showNewFolderDialog = true }
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(
                            Icons.Filled.Add,
                            contentDescription = tr(
                                language,
                                "Neuer Ordner",
                                "ახალი საქაღალდე",
                                "新文件夹",
                                "New Folder",
                                "Nouveau dossier"
                            ),
                            modifier = Modifier.size(22.dp),
                            tint = Color.White
                        )
                    }
                }
            }
        }
    }
}
