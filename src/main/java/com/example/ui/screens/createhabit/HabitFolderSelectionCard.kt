/*
 * Renders a card for choosing the folder of the habit being created, either from a searchable
 * dropdown or by creating a new folder. The chosen folder is never stored here: each choice goes
 * up through onFolderSelected, and the parent passes it back as selectedFolderId. Only three
 * pieces of local UI state are kept: whether the new-folder dialog is open, whether the dropdown
 * is open, and the search text. The selected folder and the filtered list are recomputed from
 * those inputs only when their keys change.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.HabitFolder
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.screens.today.TodayFolderDialog
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.lanvavex.habits.R

/**
 * When onCreateFolder is null, neither the add button nor the dialog appears, so only existing
 * folders can be chosen; that callback must return the new folder's id synchronously.
 */
@Composable
fun HabitFolderSelectionCard(
    allFolders: List<HabitFolder>,
    selectedFolderId: Int?,
    onFolderSelected: (Int) -> Unit,
    language: String,
    accentColor: Color = primaryViolet,
    onCreateFolder: ((name: String, iconName: String, color: String) -> Int)? = null
) {
    // These flags survive recomposition through remember but start over whenever the card leaves
    // composition.
    var showNewFolderDialog by remember { mutableStateOf(false) }
    var isDropdownOpen by remember { mutableStateOf(false) }
    var searchQuery by remember { mutableStateOf("") }

    // A newly created folder becomes the selected one right away.
    if (showNewFolderDialog && onCreateFolder != null) {
        // Dismissing only closes the dialog and creates nothing; onSave passes the returned id
        // straight to onFolderSelected, so if allFolders does not yet contain that folder,
        // selectedFolder stays null and the chip is hidden until the list catches up.
        TodayFolderDialog(
            folder = null,
            language = language,
            accentColor = accentColor,
            onDismiss = { showNewFolderDialog = false },
            onSave = { name, icon, color ->
                val newId = onCreateFolder(name, icon, color)
                onFolderSelected(newId)
                showNewFolderDialog = false
            }
        )
    }

    // Yields null when selectedFolderId is null or matches no folder, which hides the chip below;
    // with duplicate ids, find returns the first in list order.
    val selectedFolder = remember(allFolders, selectedFolderId) {
        allFolders.find { it.id == selectedFolderId }
    }

    // A blank query, empty or whitespace only, shows every folder; otherwise names are matched as
    // case-insensitive substrings without trimming, so "wor" matches "Work" and "Homework", but "
    // wor" only matches names containing a space before "wor".
    val filteredFolders = remember(allFolders, searchQuery) {
        if (searchQuery.isBlank()) {
            allFolders
        } else {
            allFolders.filter { it.name.contains(searchQuery, ignoreCase = true) }
        }
    }

    // The border reuses the card's 20dp shape so the outline follows the rounded corners.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, appBorder, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_folder),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = accentColor
                )
                Text(
                    text = tr(language, "Ordner", "საქაღალდე", "文件夹", "Folder"),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = textPrimary
                )
            }

            if (selectedFolder != null) {
                // Folder colors are stored as strings and mapped here; the chip fills with that
                // color at 12% alpha and outlines it at 60%.
                val folderColor = HabitIconMapping.getColor(selectedFolder.color)
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = folderColor.copy(alpha = 0.12f),
                    border = BorderStroke(1.dp, folderColor.copy(alpha = 0.6f))
                ) {
                    folderChipContent(
                        color = folderColor,
                        onFolderSelected = onFolderSelected,
                        folder = selectedFolder,
                        language = language
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the trigger all the width left beside the 48dp add button, and
                // the Box makes the DropdownMenu open anchored to the trigger.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    Surface(
                        onClick = {
                            isDropdownOpen = true
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        shape = RoundedCornerShape(12.dp),
                        color = progressTrack,
                        border = BorderStroke(1.dp, appBorder)
                    ) {
                        dropdownTriggerContent(
                            selectedFolder = selectedFolder,
                            language = language
                        )
                    }

                    // Tapping outside both closes the menu and clears the search, so the next
                    // opening starts with the full list; the onDismiss passed to the menu content
                    // below only closes it and leaves searchQuery as it is.
                    DropdownMenu(
                        expanded = isDropdownOpen,
                        onDismissRequest = {
                            isDropdownOpen = false
                            searchQuery = ""
                        },
                        modifier = Modifier
                            .fillMaxWidth(0.78f)
                            .clip(RoundedCornerShape(16.dp))
                            .border(1.dp, appBorder, RoundedCornerShape(16.dp)),
                        shape = RoundedCornerShape(16.dp),
                        containerColor = appCard
                    ) {
                        // Typing flows back through onSearchQueryChange, which changes the
                        // remember key and so recomputes filteredFolders; allFolders is passed
                        // alongside the filtered list.
                        dropdownMenuContent(
                            allFolders = allFolders,
                            onFolderSelected = onFolderSelected,
                            filteredFolders = filteredFolders,
                            language = language,
                            searchQuery = searchQuery,
                            onSearchQueryChange = { searchQuery = it },
                            onDismiss = { isDropdownOpen = false },
                            selectedFolderId = selectedFolderId
                        )
                    }
                }

                // The add button is 48dp square to line up with the 48dp-high trigger beside it.
                if (onCreateFolder != null) {
                    Surface(
                        onClick = { showNewFolderDialog = true },
                        modifier = Modifier.size(48.dp),
                        shape = RoundedCornerShape(12.dp),
                        color = accentColor
                    ) {
                        addFolderContent(language = language)
                    }
                }
            }
        }
    }
}
