/*
 * Shows a modal bottom sheet of per-habit actions for one selected date: a header with the habit's
 * icon, name and meta subtitle, then action cards. The cards are an optional exception-removal
 * button, minimal-viable toggle, pause/resume, edit, optional move-to-folder, optional reorder,
 * archive and delete. The composable holds no habit data of its own; every card forwards a tap to
 * a caller-supplied lambda, and the caller passes back the date-specific flags that choose each
 * card's wording and colours. The only local state is whether the folder dropdown is open. E-ink
 * mode swaps accent colours for fixed monochrome values and adds borders to cards.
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
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.KeyboardDoubleArrowDown
import androidx.compose.material.icons.filled.PauseCircle
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.ui.HabitIconMapping
import com.example.ui.components.HabitActionExceptionButton
import com.example.ui.screens.settings.formatHabitMetaSubtitle
import com.example.ui.strings.StringKey
import com.example.ui.strings.Strings
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.errorRed
import com.example.ui.theme.habitOrange
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Renders the action sheet for one habit, with each action delegated to the matching callback.
 * Nullable callbacks double as feature switches: when onRemoveExceptionForDate, onMoveToFolder,
 * onCreateFolderAndMove or onStartReorder is null, its control is not composed at all. The three
 * is...OnSelectedDate flags are read only for display. Toggling them is up to the caller, which
 * must recompose the sheet with new values for a card's label and colour to flip. Only folder
 * selection and reorder call onDismiss from inside the sheet; pause, minimal-viable, edit, archive
 * and delete pass their callbacks straight through and leave closing to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HabitActionBottomSheet(
    habit: Habit,
    language: String,
    isPausedOnSelectedDate: Boolean,
    isMinimalViableOnSelectedDate: Boolean,
    onTogglePause: () -> Unit,
    onToggleMinimalViable: () -> Unit,
    onEditHabit: () -> Unit,
    onArchiveHabit: () -> Unit,
    onDeleteHabit: () -> Unit,
    /** When set, shows a reorder action that dismisses the sheet and then starts reordering. */
    onStartReorder: (() -> Unit)? = null,
    allFolders: List<HabitFolder> = emptyList(),
    onMoveToFolder: ((Int?) -> Unit)? = null,
    onCreateFolderAndMove: (() -> Unit)? = null,
    isExceptionOnSelectedDate: Boolean = false,
    isBonusExceptionOnSelectedDate: Boolean = false,
    onRemoveExceptionForDate: (() -> Unit)? = null,
    onDismiss: () -> Unit
) {
    // Read once per composition; every colour choice below branches on this flag, so the sheet
    // restyles when the composition local changes.
    val isEInk = LocalEInkMode.current
    // In e-ink mode the per-habit colour from HabitIconMapping is ignored and one fixed colour is
    // used, so all habits look alike on that display.
    val habitColor = if (isEInk) Color(0xFF111115) else HabitIconMapping.getColor(habit.color)
    // effectivePrimary and effectiveGreen collapse to the same fixed value in e-ink mode.
    // effectiveOrange and effectiveRed collapse to a second fixed value. In e-ink, pause and
    // resume differ only by icon and text, never by tint.
    val effectivePrimary = if (isEInk) Color(0xFF111115) else primaryViolet
    val effectiveGreen = if (isEInk) Color(0xFF111115) else successGreen
    val effectiveOrange = if (isEInk) Color(0xFF3F3F46) else habitOrange
    val effectiveRed = if (isEInk) Color(0xFF3F3F46) else errorRed
    // A border is drawn only in e-ink mode, where the tinted card backgrounds are replaced by
    // plain appCard or progressTrack. A null border means Surface draws none in the normal theme.
    val cardBorder = if (isEInk) androidx.compose.foundation.BorderStroke(1.dp, appBorder) else null

    // The minimal-viable card appears only if the habit defines a positive numeric value or some
    // non-blank text. Example: value 0f with text "  " gives false and hides the card. Value null
    // with text "5 min" gives true. A negative value with blank text also hides it.
    val hasMinimalViableConfig = (habit.minimalViableValue != null && habit.minimalViableValue > 0f) ||
            habit.minimalViableText.isNotBlank()

    // Controls the folder DropdownMenu below. It is remembered across recompositions and starts
    // closed each time the sheet enters composition. Opening happens only from the folder card's
    // tap. Closing happens on menu dismiss or on any menu item.
    var showFolderPicker by remember { mutableStateOf(false) }

    // Folder the habit is currently assigned to, if any
    val currentFolder = remember(allFolders, habit.folderId) {
        // find returns the first folder whose id equals habit.folderId. The result is null when
        // the habit has no folder or its id matches none of allFolders, and then no current-folder
        // line is shown. The result is recomputed only when the folder list or the habit's
        // folderId changes.
        allFolders.find { it.id == habit.folderId }
    }

    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping at a
    // half-expanded state first.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Swipe-down, scrim tap and back all go through onDismissRequest to onDismiss. The caller is
    // expected to remove the sheet from composition in response.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
        containerColor = appCard,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // The two padding calls add up: 8dp on top and 8 + 32 = 40dp at the bottom. verticalScroll
        // lets the full card list scroll when it is taller than the sheet, for example on small
        // screens with all optional cards shown. spacedBy inserts 14dp between consecutive
        // children only.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .padding(bottom = 32.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Header: Habit Icon, Name, and Target/Meta Summary
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 52dp circular badge behind the habit icon. Normally it is the habit colour at
                // 20% alpha; in e-ink it is the neutral progressTrack so the fixed-colour icon
                // stays visible.
                Box(
                    modifier = Modifier
                        .size(52.dp)
                        .background(
                            if (isEInk) progressTrack else habitColor.copy(alpha = 0.2f),
                            CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The habit name doubles as the icon's accessibility description, so screen
                    // readers announce the habit rather than a generic icon label.
                    Icon(
                        imageVector = HabitIconMapping.getIcon(habit.icon),
                        contentDescription = habit.name,
                        modifier = Modifier.size(28.dp),
                        tint = habitColor
                    )
                }
                Spacer(modifier = Modifier.width(16.dp))
                // weight(1f) gives the name and subtitle all width left after the 52dp badge and
                // 16dp spacer, so long names wrap within the row instead of pushing past it.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = habit.name,
                        color = textPrimary,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold
                    )
                    // Subtitle text comes from formatHabitMetaSubtitle for the current language
                    // and is tinted with the habit colour.
                    Text(
                        text = formatHabitMetaSubtitle(habit, language),
                        color = habitColor,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            // Separates the identity header from the action cards.
            HorizontalDivider(color = appBorder)

            // Both conditions are required: the date must be an exception and the caller must
            // supply a removal callback. With either missing, nothing is composed here.
            // isBonusExceptionOnSelectedDate is only forwarded so the button can vary its
            // presentation.
            if (isExceptionOnSelectedDate && onRemoveExceptionForDate != null) {
                HabitActionExceptionButton(
                    language = language,
                    isBonusDay = isBonusExceptionOnSelectedDate,
                    onRemoveException = onRemoveExceptionForDate
                )
            }

            // Action 1: Minimal Viable Completion (Toggle ON/OFF)
            if (hasMinimalViableConfig) {
                // Background depends on two nested flags. In e-ink, an active day uses
                // progressTrack and an inactive day uses appCard. Otherwise the colour is violet
                // at 20% alpha when active and 10% when inactive, so the active state reads as a
                // darker card.
                Surface(
                    onClick = onToggleMinimalViable,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("btn_toggle_minimal_viable_habit"),
                    shape = RoundedCornerShape(16.dp),
                    color = if (isEInk) if (isMinimalViableOnSelectedDate) progressTrack else appCard else primaryViolet.copy(alpha = if (isMinimalViableOnSelectedDate) 0.20f else 0.10f),
                    border = cardBorder
                ) {
                    // Each action card uses the same row shape: a 38dp circular icon badge, a 12dp
                    // gap, then a weighted text column. Changing one card's padding or badge size
                    // would break their alignment with the others.
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .background(if (isEInk) progressTrack else primaryViolet.copy(alpha = 0.2f), CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            // The icon is the same in both states; only the headline text and card
                            // background signal whether minimal-viable is on.
                            Icon(
                                imageVector = Icons.Default.KeyboardDoubleArrowDown,
                                contentDescription = Strings.get(StringKey.MINIMAL_VIABLE, language),
                                modifier = Modifier.size(20.dp),
                                tint = effectivePrimary
                            )
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            // The headline swaps between the "active" string and the "tap to
                            // activate" string based on the caller's flag.
                            Text(
                                text = if (isMinimalViableOnSelectedDate) {
                                    Strings.get(StringKey.MINIMAL_VIABLE_TODAY_ACTIVE, language)
                                } else {
                                    Strings.get(StringKey.MINIMAL_VIABLE_TODAY_TAP_TO_ACTIVATE, language)
                                },
                                color = if (isEInk) Color.Black else primaryViolet,
                                style = MaterialTheme.typography.labelLarge,
                                fontWeight = FontWeight.Bold
                            )
                            // Resolved again here only so the habit's own text can be compared
                            // against the exact headline shown when active.
                            val activeLabel = Strings.get(StringKey.MINIMAL_VIABLE_TODAY_ACTIVE, language)
                            // The habit's minimal-viable text is shown under the headline only
                            // when the mode is active, the text is non-blank, and, after trimming,
                            // it is not the same words as the active label ignoring case. Example:
                            // if the label resolved to "Light version" and the text were " light
                            // version ", the line would be hidden rather than repeat the headline.
                            if (isMinimalViableOnSelectedDate && habit.minimalViableText.isNotBlank() && !habit.minimalViableText.trim().equals(activeLabel, ignoreCase = true)
                            ) {
                                // Capped at two lines so long user text cannot stretch the card
                                // indefinitely.
                                Text(
                                    text = habit.minimalViableText,
                                    color = textSecondary,
                                    style = MaterialTheme.typography.labelSmall,
                                    maxLines = 2
                                )
                            }
                        }
                    }
                }
            }

            // Action 2: Toggle Pause / Resume
            Surface(
                onClick = onTogglePause,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("btn_toggle_pause_habit"),
                shape = RoundedCornerShape(16.dp),
                color = if (isEInk) if (isPausedOnSelectedDate) progressTrack else appCard else if (isPausedOnSelectedDate) successGreen.copy(alpha = 0.12f) else habitOrange.copy(alpha = 0.12f),
                border = cardBorder
            ) {
                // The card above is green-tinted at 12% when paused, offering resume, and
                // orange-tinted at 12% when running, offering pause. In e-ink it is progressTrack
                // when paused and appCard otherwise. The tap always calls onTogglePause; the
                // direction of the toggle is the caller's concern.
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .background(if (isEInk) progressTrack else if (isPausedOnSelectedDate) successGreen.copy(alpha = 0.2f) else habitOrange.copy(alpha = 0.2f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // Play and pause icons follow the paused flag, and their content
                        // description uses the same string as the label so the spoken action
                        // matches the visible one.
                        Icon(
                            imageVector = if (isPausedOnSelectedDate) Icons.Default.PlayCircle else Icons.Default.PauseCircle,
                            contentDescription = if (isPausedOnSelectedDate) Strings.get(StringKey.RESUME_HABIT, language) else Strings.get(StringKey.PAUSE_HABIT, language),
                            modifier = Modifier.size(20.dp),
                            tint = if (isPausedOnSelectedDate) effectiveGreen else effectiveOrange
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        // Label text and colour both derive from isPausedOnSelectedDate, keeping
                        // them in step with the icon and badge above.
                        Text(
                            text = if (isPausedOnSelectedDate) Strings.get(StringKey.RESUME_HABIT, language) else Strings.get(StringKey.PAUSE_HABIT, language),
                            color = if (isPausedOnSelectedDate) effectiveGreen else effectiveOrange,
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // Action 3: Edit Habit
            Surface(
                onClick = onEditHabit,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("btn_edit_habit"),
                shape = RoundedCornerShape(16.dp),
                color = if (isEInk) appCard else progressTrack,
                border = cardBorder
            ) {
                // The edit card has no state and always looks the same. A tap only calls
                // onEditHabit and does not close the sheet from here.
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .background(if (isEInk) progressTrack else primaryViolet.copy(alpha = 0.2f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Edit,
                            contentDescription = Strings.get(StringKey.EDIT_HABIT_CONTENT_DESC, language),
                            modifier = Modifier.size(20.dp),
                            tint = effectivePrimary
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        text = Strings.get(StringKey.EDIT_HABIT_CONTENT_DESC, language),
                        color = if (isEInk) Color.Black else primaryViolet,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Action: Move to folder (opens the folder picker)
            if (onMoveToFolder != null) {
                // Tapping this card does not move anything; it only opens the dropdown. The actual
                // move happens when a menu item is chosen.
                Surface(
                    onClick = { showFolderPicker = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("btn_assign_folder"),
                    shape = RoundedCornerShape(16.dp),
                    color = if (isEInk) appCard else progressTrack,
                    border = cardBorder
                ) {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .background(if (isEInk) progressTrack else primaryViolet.copy(alpha = 0.2f), CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Folder,
                                contentDescription = Strings.get(StringKey.MOVE_TO_FOLDER, language),
                                modifier = Modifier.size(20.dp),
                                tint = effectivePrimary
                            )
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = Strings.get(StringKey.MOVE_TO_FOLDER, language),
                                color = if (isEInk) Color.Black else primaryViolet,
                                style = MaterialTheme.typography.labelLarge,
                                fontWeight = FontWeight.Bold
                            )
                            // Copied into a local val so the null check below and the name read
                            // use one value.
                            val current = currentFolder
                            if (current != null) {
                                // Shows the FOLDER_FILTER_ALL_CHIP string followed by a colon and
                                // the current folder's name, on one line.
                                Text(
                                    text = "${Strings.get(StringKey.FOLDER_FILTER_ALL_CHIP, language)}: ${current.name}",
                                    color = textSecondary,
                                    style = MaterialTheme.typography.labelSmall,
                                    maxLines = 1
                                )
                            }
                            // The menu is composed inside the card's text column, so it pops up
                            // anchored there. Its open state is entirely showFolderPicker;
                            // dismissing it by tapping outside only closes the menu, not the
                            // sheet.
                            DropdownMenu(
                                expanded = showFolderPicker,
                                onDismissRequest = { showFolderPicker = false }
                            ) {
                                // One item per folder, in allFolders order. A Check icon marks the
                                // folder matching habit.folderId; every other item shows a plain
                                // Folder icon. Choosing an item runs three steps in order: close
                                // the menu, report folder.id through onMoveToFolder, then dismiss
                                // the whole sheet. With an empty list and no create callback, the
                                // menu opens with no items.
                                allFolders.forEach { folder ->
                                    DropdownMenuItem(
                                        text = { Text(folder.name) },
                                        onClick = {
                                            showFolderPicker = false
                                            onMoveToFolder(folder.id)
                                            onDismiss()
                                        },
                                        leadingIcon = {
                                            Icon(
                                                imageVector = if (habit.folderId == folder.id) Icons.Default.Check else Icons.Default.Folder,
                                                contentDescription = null,
                                                tint = effectivePrimary
                                            )
                                        }
                                    )
                                }
                                // Shown only when the caller supplies onCreateFolderAndMove. Its
                                // text slot holds an icon rather than words. Unlike choosing an
                                // existing folder, this item closes only the menu and does not
                                // call onDismiss, so the sheet stays open while the caller handles
                                // folder creation.
                                if (onCreateFolderAndMove != null) {
                                    DropdownMenuItem(
                                        text = {
                                            Icon(
                                                imageVector = Icons.Default.CreateNewFolder,
                                                contentDescription = null,
                                                tint = effectivePrimary
                                            )
                                        },
                                        onClick = {
                                            showFolderPicker = false
                                            onCreateFolderAndMove()
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Action: Reorder (dismisses the sheet, then starts reordering)
            if (onStartReorder != null) {
                // onDismiss runs before onStartReorder, so the sheet is asked to close before
                // reorder mode begins.
                Surface(
                    onClick = {
                        onDismiss()
                        onStartReorder()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("btn_reorder_habits_action"),
                    shape = RoundedCornerShape(16.dp),
                    color = if (isEInk) appCard else progressTrack,
                    border = cardBorder
                ) {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .background(
                                    if (isEInk) progressTrack else primaryViolet.copy(alpha = 0.2f),
                                    CircleShape
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // In e-ink this tint uses Color.Black directly rather than
                            // effectivePrimary, unlike the edit and folder badges.
                            Icon(
                                imageVector = Icons.Default.DragHandle,
                                contentDescription = Strings.get(
                                    StringKey.REORDER_HABITS_ACTION_TITLE,
                                    language
                                ),
                                modifier = Modifier.size(20.dp),
                                tint = if (isEInk) Color.Black else primaryViolet
                            )
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = Strings.get(
                                    StringKey.REORDER_HABITS_ACTION_TITLE,
                                    language
                                ),
                                color = if (isEInk) Color.Black else primaryViolet,
                                style = MaterialTheme.typography.labelLarge,
                                fontWeight = FontWeight.Bold
                            )
                            // Single-line subtitle under the reorder title; longer translations
                            // are cut at one line.
                            Text(
                                text = Strings.get(
                                    StringKey.REORDER_HABITS_ACTION_SUBTITLE,
                                    language
                                ),
                                color = textSecondary,
                                style = MaterialTheme.typography.labelSmall,
                                maxLines = 1
                            )
                        }
                    }
                }
            }

            // Action 4: Archive Habit
            Surface(
                onClick = onArchiveHabit,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("btn_archive_habit"),
                shape = RoundedCornerShape(16.dp),
                color = if (isEInk) appCard else textSecondary.copy(alpha = 0.08f),
                border = cardBorder
            ) {
                // Archive uses the muted textSecondary colour throughout, with 8% alpha for the
                // card and 15% for the badge. A tap only calls onArchiveHabit.
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .background(if (isEInk) progressTrack else textSecondary.copy(alpha = 0.15f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Archive,
                            contentDescription = Strings.get(StringKey.CLEAN_UP_ACTION_ARCHIV, language),
                            modifier = Modifier.size(20.dp),
                            tint = if (isEInk) Color.Black else textSecondary
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = Strings.get(StringKey.CLEAN_UP_ACTION_ARCHIV, language),
                            color = if (isEInk) Color.Black else textSecondary,
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Bold
                        )
                        // Explanatory message under the archive title. It has no maxLines, so it
                        // wraps fully. E-ink uses a fixed grey instead of the alpha-reduced
                        // secondary colour.
                        Text(
                            text = Strings.get(StringKey.ARCHIVE_HABIT_MSG, language),
                            color = if (isEInk) Color(0xFF666666) else textSecondary.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }

            // Action 5: Delete Habit (Danger Zone)
            Surface(
                onClick = onDeleteHabit,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("btn_delete_habit"),
                shape = RoundedCornerShape(16.dp),
                color = if (isEInk) appCard else errorRed.copy(alpha = 0.08f),
                border = cardBorder
            ) {
                // Delete is the last card and uses the red accent, at 8% alpha for the card and
                // 20% for the badge. In e-ink, effectiveRed shares the fixed colour used for
                // orange. A tap goes straight to onDeleteHabit; no confirmation is composed in
                // this sheet.
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .background(if (isEInk) progressTrack else errorRed.copy(alpha = 0.2f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon's description uses the generic DELETE string, while the visible
                        // title below uses DELETE_HABIT_FULLY_BTN.
                        Icon(
                            imageVector = Icons.Default.Delete,
                            contentDescription = Strings.get(StringKey.DELETE, language),
                            modifier = Modifier.size(20.dp),
                            tint = effectiveRed
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = Strings.get(StringKey.DELETE_HABIT_FULLY_BTN, language),
                            color = effectiveRed,
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Bold
                        )
                        // Warning text under the delete title, styled like the archive message so
                        // the two destructive-leaning cards read as a pair.
                        Text(
                            text = Strings.get(StringKey.DELETE_HABIT_FULLY_MSG, language),
                            color = if (isEInk) Color(0xFF666666) else textSecondary.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }
        }
    }

}
