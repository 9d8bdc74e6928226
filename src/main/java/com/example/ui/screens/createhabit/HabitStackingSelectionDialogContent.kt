/*
 * Draws the body of a dialog where the user picks an anchor habit to stack onto, or picks none. A
 * header shows a title, a count and a close button. Below it are a search field, a fixed
 * "standalone" option and a scrolling list of habit cards. The list renders `filteredHabits`
 * exactly as passed in. Typing only writes `searchQuery.value`, so the list changes only if the
 * caller derives `filteredHabits` from that state. Every choice goes out through
 * `onSelectStackedHabit`, with null meaning standalone, and the dialog closes only through
 * `onDismiss`.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.tr
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.ui.components.AppTextField
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * A null `selectedStackedHabit` marks the standalone option as chosen. `activeHabits` is used only
 * for the count in the subtitle, while `allFolders` and `accentColor` are passed through to each
 * option card.
 */
@Composable
internal fun HabitStackingSelectionDialogContent(
    language: String,
    activeHabits: List<Habit>,
    filteredHabits: List<Habit>,
    selectedStackedHabit: Habit?,
    searchQuery: MutableState<String>,
    allFolders: List<HabitFolder>,
    accentColor: Color,
    onSelectStackedHabit: (Habit?) -> Unit,
    onDismiss: () -> Unit
) {
    // The outer column fills the dialog, and the list or empty-state box below takes `weight(1f)`.
    // Header, search field and standalone option therefore keep their height, and only the habit
    // list scrolls in the space left over.
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight lets the title block take all width not used by the 36dp close button, so
            // long translated titles wrap instead of pushing the button off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = tr(language, "Anker-Gewohnheit wählen", "ანკერის არჩევა", "选择锚点习惯", "Choose Anchor Habit"),
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                // The count comes from `activeHabits`, not from the filtered list, so it stays the
                // same while searching. For example, with 12 active habits and a query matching 3,
                // it still reads 12 available while 3 cards are listed.
                Text(
                    text = tr(language, "Alphabetisch geordnet (${activeHabits.size} verfügbar)", "ანბანის მიხედვით (${activeHabits.size})", "按字母排序（共 ${activeHabits.size} 个）", "Sorted alphabetically (${activeHabits.size} available)"),
                    color = textSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Closing is the only exit this composable offers. Picking a habit or the standalone
            // option does not call `onDismiss`.
            IconButton(
                modifier = Modifier.size(36.dp),
                onClick = onDismiss
            ) {
                Icon(Icons.Default.Close, contentDescription = "Schließen", tint = textPrimary)
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // The field writes each edit straight into the shared state without trimming or
        // validation. Any matching against the query happens wherever `filteredHabits` is built.
        AppTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier.fillMaxWidth().height(46.dp),
            placeholder = tr(language, "Gewohnheit suchen...", "ძებნა...", "搜索习惯...", "Search habit..."),
            singleLine = true,
            containerColor = progressTrack,
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Standalone option: select no anchor habit
        Surface(
            onClick = { onSelectStackedHabit(null) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = if (selectedStackedHabit == null) accentColor.copy(alpha = 0.12f) else progressTrack,
            border = androidx.compose.foundation.BorderStroke(1.dp, if (selectedStackedHabit == null) accentColor.copy(alpha = 0.4f) else appBorder)
        ) {
            Row(
                modifier = Modifier.padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // This radio-style marker is filled with the accent color and shows a small inner
                // dot in the background color when standalone is selected. Otherwise it is a
                // hollow circle with the regular border color.
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .clip(CircleShape)
                        .background(if (selectedStackedHabit == null) accentColor else Color.Transparent)
                        .border(1.5.dp, if (selectedStackedHabit == null) accentColor else appBorder, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    if (selectedStackedHabit == null) {
                        Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(appBg))
                    }
                }
                // The icon, text color and weight follow the same null check as the surface, so
                // the whole row switches together between its selected and idle looks.
                Icon(Icons.Default.LinkOff, contentDescription = null, tint = if (selectedStackedHabit == null) accentColor else textSecondary, modifier = Modifier.size(18.dp))
                Text(
                    text = tr(language, "Keine Verknüpfung (Eigenständig)", "დამოუკიდებელი (უვარგისი)", "无关联（独立习惯）", "No linkage (Standalone)"),
                    color = if (selectedStackedHabit == null) accentColor else textPrimary,
                    fontWeight = if (selectedStackedHabit == null) FontWeight.Bold else FontWeight.SemiBold,
                    fontSize = 14.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))
        // The divider separates the always-present standalone choice from the searchable habits,
        // which makes clear that searching never hides that option.
        HorizontalDivider(color = appBorder, thickness = 1.dp)
        Spacer(modifier = Modifier.height(6.dp))

        // The empty state appears whenever the passed list is empty, whether there are no habits
        // or the query matches none. The standalone option above stays selectable in both cases.
        if (filteredHabits.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = tr(language, "Keine Gewohnheiten gefunden", "ვერ მოიძებნა", "未找到习惯", "No habits found"),
                    color = textSecondary,
                    fontSize = 14.sp
                )
            }
        } else {
            // Cards are marked selected by comparing ids rather than whole objects, so a copy of
            // the chosen habit with other fields changed is still highlighted. Tapping a card
            // passes that habit to the callback, leaving the selection state to the caller.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                content = {
                    items(filteredHabits) { habit ->
                        StackingHabitOptionCard(
                            habit = habit,
                            isSelected = selectedStackedHabit?.id == habit.id,
                            allFolders = allFolders,
                            accentColor = accentColor,
                            onClick = { onSelectStackedHabit(habit) }
                        )
                    }
                }
            )
        }
    }
}
