/*
 * Builds the create-habit section where the user picks an existing habit as the anchor for a new
 * one, and the modal picker that section opens. HabitStackingCard owns only whether the picker is
 * open. The chosen habit lives with the caller, which receives picks through onSelectStackedHabit
 * and passes the result back as selectedStackedHabit. Once a habit is chosen, the card shows it as
 * a colored pill with its folder and a progress row, and the bottom box always opens the dialog.
 * HabitStackingSelectionDialog keeps its own search text, sorts and filters activeHabits by name,
 * groups them by folder and lists them with one header per group and dividers between groups.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.components.InfoIconButton
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.appSurface
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.ui.theme.textTertiary

/**
 * Apart from the dialog flag, every value shown comes from the parameters, so a new selection
 * appears only after the caller updates selectedStackedHabit. allFolders is used only to find the
 * chosen habit's folder for the pill and to label groups in the dialog. With the empty default,
 * the pill shows no folder part and every group header falls back to the General text.
 */
@Composable
fun HabitStackingCard(
    language: String,
    selectedStackedHabit: Habit?,
    onSelectStackedHabit: (Habit) -> Unit,
    activeHabits: List<Habit>,
    allFolders: List<HabitFolder> = emptyList(),
    accentColor: Color = primaryViolet,
    onShowInfoDialog: (String, String) -> Unit = { _, _ -> }
) {
    // Held with remember, not rememberSaveable, so it survives recomposition but goes back to
    // closed if this composable leaves the composition or the activity is recreated.
    var showSelectDialog by remember { mutableStateOf(false) }

    // The dialog is composed only while the flag is true, so its own search state starts fresh on
    // every opening. A pick first forwards the habit to the caller and then closes the dialog;
    // dismissing closes it without any selection.
    if (showSelectDialog) {
        HabitStackingSelectionDialog(
            language = language,
            activeHabits = activeHabits,
            allFolders = allFolders,
            selectedStackedHabit = selectedStackedHabit,
            accentColor = accentColor,
            onSelectStackedHabit = {
                onSelectStackedHabit(it)
                showSelectDialog = false
            },
            onDismiss = { showSelectDialog = false }
        )
    }

    // The border modifier uses the same 20 dp rounded shape as the card, so the 1 dp outline
    // follows the card's corners instead of drawing a square frame around them.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, appBorder, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        // Children are stacked with a fixed 12 dp gap, so the optional pill and progress preview
        // add spacing only while they are present.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Header with Icon and Info Button
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the icon and titles all the width left after the info button,
                // which keeps the button at the right edge even with long translated titles.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Icon Box
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .background(accentColor.copy(alpha = 0.15f), RoundedCornerShape(10.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Layers,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = accentColor
                        )
                    }

                    Column(
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(
                            text = tr(language, "Habit Stacking", "ჩვევების დაწყობა", "习惯叠加", "Habit Stacking"),
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            color = textPrimary
                        )
                        Text(
                            text = tr(language, "An eine bestehende Routine knüpfen", "მიაბით არსებულ რუტინას", "依附于已有日常习惯", "Anchor to an existing routine"),
                            style = MaterialTheme.typography.bodySmall,
                            color = textSecondary
                        )
                    }
                }

                // The localized title and description are passed to InfoIconButton together with
                // onShowInfoDialog. With the default callback, which ignores both strings, no
                // dialog is raised by this card.
                InfoIconButton(
                    title = tr(language, "Habit Stacking (Wissenschaftlich fundiert)", "ჩვევების დაწყობა", "习惯叠加（科学验证）", "Habit Stacking (Scientifically Proven)"),
                    description = tr(
                        language,
                        "🔬 Wissenschaftlich belegt (Dr. BJ Fogg, Stanford & James Clear):\n\n" +
                                "Dein Gehirn besitzt für bereits feste Routinen (wie Zähneputzen, Kaffee kochen oder Schuhe anziehen) extrem stabile neuronale Bahnen.\n\n" +
                                "Beim Habit Stacking hängst du eine neue Gewohnheit direkt an eine bestehende Anker-Gewohnheit an:\n" +
                                "➜ „NACHDEM ich [Anker-Gewohnheit] erledigt habe, werde ich sofort [neue Gewohnheit] ausführen.“\n\n" +
                                "💡 Vorteil:\n" +
                                "Kein Vertrauen auf Willenskraft nötig – der Anker erinnert dich ganz automatisch. Studien zeigen, dass neue Routinen dadurch bis zu 2-3x schneller automatisiert werden!",
                        "🔬 Scientifically Proven (Dr. BJ Fogg, Stanford & James Clear):\n\n" +
                                "Your brain already has highly reinforced neural pathways for established routines.\n\n" +
                                "By stacking a new behavior onto an existing anchor habit ('After I [Anchor], I will immediately [New Habit]'), you leverage automatic triggers. Habits automate up to 2-3x faster!"
                    ),
                    onInfoClick = onShowInfoDialog
                )
            }

            // The pill and the progress preview exist only while an anchor habit is chosen. With
            // null, the card shows just the header and the selection box.
            if (selectedStackedHabit != null) {
                // The habit's stored color is resolved once and reused for the whole pill: tint at
                // full strength, fill at 10 % alpha and border at 35 % alpha, so every part of the
                // pill matches.
                val habitColorObj = HabitIconMapping.getColor(selectedStackedHabit.color)
                // Looks up the folder by id in allFolders. A habit without a folderId, or one
                // whose id has no match in the list, yields null, and the folder part of the pill
                // is then left out.
                val stackedFolder = selectedStackedHabit.folderId?.let { fId -> allFolders.find { it.id == fId } }

                // Selected anchor habit pill (color accented)
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = habitColorObj.copy(alpha = 0.10f),
                    border = BorderStroke(1.dp, habitColorObj.copy(alpha = 0.35f))
                ) {
                    // The icon, quoted name and optional folder part are centered as a group, and
                    // both texts are limited to one line with an ellipsis.
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val hIcon = HabitIconMapping.getIcon(selectedStackedHabit.icon)
                        Icon(
                            imageVector = hIcon,
                            contentDescription = null,
                            tint = habitColorObj,
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "\"${selectedStackedHabit.name}\"",
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Bold,
                            color = habitColorObj,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The folder part is a small dot, the folder's icon and its name, all
                        // tinted with the habit's color rather than any color of the folder.
                        if (stackedFolder != null) {
                            Spacer(modifier = Modifier.width(4.dp))
                            Box(
                                modifier = Modifier
                                    .size(6.dp)
                                    .background(habitColorObj, CircleShape)
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Icon(
                                imageVector = HabitIconMapping.getIcon(stackedFolder.icon),
                                contentDescription = null,
                                modifier = Modifier.size(13.dp),
                                tint = habitColorObj
                            )
                            Spacer(modifier = Modifier.width(3.5.dp))
                            Text(
                                text = stackedFolder.name,
                                style = MaterialTheme.typography.labelSmall,
                                color = habitColorObj,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                }

                // Progress preview
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = progressTrack,
                    border = BorderStroke(1.dp, appBorder)
                ) {
                    Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This shows the raw name, as the pill above does.
                            Text(
                                text = selectedStackedHabit.name,
                                style = MaterialTheme.typography.labelSmall,
                                color = textSecondary,
                                fontWeight = FontWeight.SemiBold
                            )
                            // The percentage label and the bar below use the same fixed fraction,
                            // 65% here and 0.65f in the bar, so changing one without the other
                            // makes them disagree.
                            Text(
                                text = "65%",
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.Bold,
                                color = accentColor
                            )
                        }

                        Spacer(modifier = Modifier.height(4.dp))

                        // The lambda form of progress lets the indicator read the value when
                        // drawing. The bar is tinted with accentColor on an appBorder track with
                        // rounded ends.
                        LinearProgressIndicator(
                            progress = { 0.65f },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(4.dp),
                            color = accentColor,
                            trackColor = appBorder,
                            strokeCap = StrokeCap.Round
                        )
                    }
                }
            }

            // Selection box that opens the anchor habit dialog
            Surface(
                onClick = { showSelectDialog = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp),
                color = progressTrack,
                border = BorderStroke(1.dp, appBorder)
            ) {
                // Surface's onClick makes the whole 48 dp box the tap target, so the label and
                // edit icon in this row are only visual. The label grows with weight(1f) and the
                // icon stays at the end.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 16.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Text(
                            text = tr(language, "Anker-Gewohnheit wählen", "აირჩიე წამყვანი ჩვევა", "选择锚点习惯", "Select anchor habit"),
                            style = MaterialTheme.typography.bodyMedium,
                            color = textPrimary,
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    // Unlike the decorative icons above, this icon has a localized content
                    // description, so screen readers can announce what the box does.
                    Icon(
                        imageVector = Icons.Filled.Edit,
                        contentDescription = tr(language, "Auswählen", "აირჩიე", "选择", "Select"),
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .size(18.dp),
                        tint = textSecondary
                    )
                }
            }
        }
    }
}

/**
 * Owns only the search text; the habits, the current selection and the folders all come from the
 * caller. Closing is left to the caller's callbacks, and HabitStackingCard closes on both. Tapping
 * the habit that is already selected still calls onSelectStackedHabit.
 */
@Composable
internal fun HabitStackingSelectionDialog(
    language: String,
    activeHabits: List<Habit>,
    allFolders: List<HabitFolder>,
    selectedStackedHabit: Habit?,
    accentColor: Color,
    onSelectStackedHabit: (Habit) -> Unit,
    onDismiss: () -> Unit
) {
    // Kept with remember inside the dialog, so it is cleared each time the dialog leaves
    // composition. Typing and the clear button both write it directly.
    var searchQuery by remember { mutableStateOf("") }

    // Recomputed only when the habit list or the query changes. Sorting by lowercase name puts
    // 'apple', 'Bike' and 'cycle' in that order, where a case-sensitive sort would put 'Bike'
    // first. sortedBy is stable, so names that differ only in case keep their input order.
    val filteredHabits = remember(activeHabits, searchQuery) {
        val sortedHabits = activeHabits.sortedBy { it.name.lowercase() }
        if (searchQuery.isBlank()) {
            sortedHabits
        } else {
            // The search matches the raw name, which each row shows. Whitespace-only input counts
            // as blank and shows every habit.
            sortedHabits.filter { it.name.contains(searchQuery, ignoreCase = true) }
        }
    }

    // onDismissRequest fires on back press or on a tap outside the panel, and it is the same
    // callback the close button uses.
    Dialog(onDismissRequest = onDismiss) {
        // The panel takes 82 % of the height the dialog window allows. This gives the list below a
        // bounded area to scroll in instead of letting it grow with the number of habits.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.82f),
            shape = RoundedCornerShape(24.dp),
            color = appCard,
            border = BorderStroke(1.dp, appBorder)
        ) {
            // The header and search bar keep their natural height, and only the list takes
            // weight(1f), so the list scrolls while they stay fixed. In the search bar the
            // modifiers apply from the outside in: the first padding is a margin, the background
            // and border draw the rounded field, and the last padding spaces the icon and text
            // from the field's edge.
            Column(modifier = Modifier.fillMaxSize()) {
                // Header
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = tr(language, "Anker Gewohnheit wählen", "აირჩიე წამყვანი ჩვევა", "选择锚点习惯", "Select Anchor Habit"),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = textPrimary,
                        modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = onDismiss) {
                        Icon(imageVector = Icons.Filled.Close, contentDescription = "Close", tint = textSecondary)
                    }
                }

                // Search bar
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                        .background(appSurface, RoundedCornerShape(12.dp))
                        .border(1.dp, appBorder, RoundedCornerShape(12.dp))
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Icon(
                        imageVector = Icons.Filled.Search,
                        contentDescription = "Search",
                        tint = textSecondary,
                        modifier = Modifier.size(18.dp)
                    )
                    // The placeholder shows only for an empty query, so a query of spaces hides it
                    // while the list still shows every habit. innerTextField is called in every
                    // case, because it is what draws and edits the text.
                    androidx.compose.foundation.text.BasicTextField(
                        value = searchQuery,
                        onValueChange = { searchQuery = it },
                        modifier = Modifier
                            .weight(1f)
                            .padding(vertical = 8.dp),
                        singleLine = true,
                        textStyle = MaterialTheme.typography.bodyMedium.copy(color = textPrimary),
                        decorationBox = { innerTextField ->
                            if (searchQuery.isEmpty()) {
                                Text(
                                    text = tr(language, "Gewohnheit suchen...", "ჩვევის ძებნა...", "搜索习惯...", "Search habits..."),
                                    color = textTertiary,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                            innerTextField()
                        }
                    )
                    // The clear button exists only while there is text. Tapping it empties the
                    // query, which brings back the placeholder and the full sorted list.
                    if (searchQuery.isNotEmpty()) {
                        IconButton(
                            onClick = { searchQuery = "" },
                            modifier = Modifier.size(24.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Close,
                                contentDescription = "Clear Search",
                                tint = textSecondary,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }
                }

                // Reached both when activeHabits is empty and when no name contains the query; the
                // same message is shown in both cases.
                if (filteredHabits.isEmpty()) {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(140.dp).padding(24.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = tr(language, "Keine Gewohnheiten gefunden. Erstelle zuerst ein Habit.", "ჩვევები ვერ მოიძებნა.", "未找到习惯。请先创建一个习惯。", "No habits found. Please create an active habit first."),
                            color = textSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                } else {
                    // groupBy keeps the name order inside each group and orders its keys by first
                    // appearance. Habits without a folder end up under the null key.
                    val groupedHabits = remember(filteredHabits, allFolders) {
                        filteredHabits.groupBy { it.folderId }
                    }
                    // Puts the no-folder group first, then orders folder ids by their folder's
                    // lowercase name. An id with no folder in allFolders sorts as an empty name,
                    // so it comes before named folders. Example: habits Gym with no folder, Read
                    // in folder 1 and Walk in folder 2, with folders 1 = Sport and 2 = Mind. The
                    // groups appear as null, 1, 2, and sorting 'sport' against 'mind' gives the
                    // final order null, 2, 1.
                    val sortedFolderIds = remember(groupedHabits, allFolders) {
                        val ids = groupedHabits.keys.filterNotNull().toMutableList()
                        ids.sortBy { id -> allFolders.find { it.id == id }?.name?.lowercase() ?: "" }
                        val result = mutableListOf<Int?>()
                        // Checking containsKey(null) keeps the no-folder header out of the list
                        // when every match sits in a folder.
                        if (groupedHabits.containsKey(null)) {
                            result.add(null)
                        }
                        result.addAll(ids)
                        result
                    }

                    // weight(1f) gives the list whatever height is left below the header and
                    // search bar inside the 82 % panel.
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        contentPadding = PaddingValues(bottom = 16.dp)
                    ) {
                        // Emits the groups in the computed order: one header item, one item per
                        // habit, then a divider unless the group is the last. LazyColumn requires
                        // keys that are unique across the whole list. Headers and dividers use
                        // strings with the folder id, with null rendered as 'null'. Each habit
                        // falls into exactly one group, so its id appears once as long as
                        // activeHabits holds no duplicate ids.
                        sortedFolderIds.forEachIndexed { index, folderId ->
                            val habitsInFolder = groupedHabits[folderId].orEmpty()
                            // The no-folder group and any folder id missing from allFolders both
                            // get the localized General label. Two headers can therefore show the
                            // same text while keeping different keys.
                            val folderName = if (folderId == null) {
                                tr(language, "Allgemein", "ზოგადი", "常规", "General")
                            } else {
                                allFolders.find { it.id == folderId }?.name
                                    ?: tr(language, "Allgemein", "ზოგადი", "常规", "General")
                            }

                            item(key = "header_$folderId") {
                                Text(
                                    text = folderName.uppercase(),
                                    style = MaterialTheme.typography.labelSmall,
                                    fontWeight = FontWeight.Bold,
                                    color = textSecondary,
                                    modifier = Modifier.padding(
                                        start = 24.dp,
                                        end = 24.dp,
                                        bottom = 6.dp
                                    )
                                )
                            }
                            // Each row finds the selection by comparing ids, not objects, so a
                            // habit passed back with the same id still shows as selected.
                            items(
                                items = habitsInFolder,
                                key = { habit -> habit.id }
                            ) { habit ->
                                val isSelected = selectedStackedHabit?.id == habit.id
                                val hColorObj = HabitIconMapping.getColor(habit.color)
                                // clickable comes before background and padding, so the tap target
                                // and its ripple cover the full row, padding included. The
                                // selected row is tinted with its habit color at 10 % alpha.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { onSelectStackedHabit(habit) }
                                        .background(if (isSelected) hColorObj.copy(alpha = 0.10f) else Color.Transparent)
                                        .padding(horizontal = 24.dp, vertical = 6.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Shape/Color preview
                                    Box(
                                        modifier = Modifier
                                            .size(32.dp)
                                            .background(
                                                color = hColorObj.copy(alpha = 0.14f),
                                                shape = HabitIconMapping.getShape(null)
                                            ),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Icon and color come from the habit's stored keys through
                                        // HabitIconMapping, the same calls the card's pill uses,
                                        // so a habit looks alike in both places.
                                        val hIcon = HabitIconMapping.getIcon(habit.icon)
                                        Icon(
                                            imageVector = hIcon,
                                            contentDescription = null,
                                            modifier = Modifier.size(18.dp),
                                            tint = hColorObj
                                        )
                                    }

                                    Spacer(modifier = Modifier.width(14.dp))

                                    // weight(1f) lets the name fill the space between the icon and
                                    // the optional check mark, ellipsized on one line. The
                                    // selected row also shows its name in bold.
                                    Text(
                                        text = habit.name,
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = textPrimary,
                                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.SemiBold,
                                        modifier = Modifier.weight(1f),
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis
                                    )

                                    // The check icon carries a content description, so the
                                    // selection is announced as well as shown by color.
                                    if (isSelected) {
                                        Icon(
                                            imageVector = Icons.Filled.Check,
                                            contentDescription = "Selected",
                                            tint = hColorObj,
                                            modifier = Modifier.size(18.dp)
                                        )
                                    }
                                }
                            }
                            // With n groups this adds n - 1 dividers, for example 2 for the groups
                            // null, 2 and 1, so no line follows the last group.
                            if (index < sortedFolderIds.size - 1) {
                                item(key = "divider_$folderId") {
                                    HorizontalDivider(
                                        modifier = Modifier.padding(
                                            start = 24.dp,
                                            end = 16.dp,
                                            top = 8.dp,
                                            bottom = 8.dp
                                        ),
                                        color = appBorder
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
