/*
 * Draws the reorder-mode cards for habit folders and the habit rows inside them, with arrow
 * buttons that only report which item should move. ReorderFolderCard renders a folder header and,
 * while expanded, one ReorderHabitRow per habit in the order given. Neither composable changes any
 * list: it forwards taps to the caller's lambdas, and the caller decides the isFirst, isLast and
 * per-row bounds. The only local state is each folder card's expanded flag, which starts open and
 * is held per card instance.
 */
package com.example.ui.screens.reorder

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.ui.HabitIconMapping
import com.example.ui.theme.appCard
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

/**
 * Folder card in reorder mode with expand/collapse, move buttons.
 */
@Composable
fun ReorderFolderCard(
    folder: HabitFolder,
    habits: List<Habit>,
    isFirst: Boolean,
    isLast: Boolean,
    accentColor: Color,
    language: String,
    onMoveFolderUp: () -> Unit,
    onMoveFolderDown: () -> Unit,
    onMoveHabitUp: (Int) -> Unit,
    onMoveHabitDown: (Int) -> Unit
) {
    // Keyed on folder.color, so the mapped color is looked up again only when the folder's color
    // value changes, not on every recomposition.
    val folderColor = remember(folder.color) { HabitIconMapping.getColor(folder.color) }
    // Plain remember, not rememberSaveable, so the card opens again whenever it leaves composition
    // and comes back; toggling one folder does not affect any other folder.
    var isExpanded by remember { mutableStateOf(true) }

    // The border starts from the disabled outlined-card border to keep its default width, then
    // swaps in a brush of the folder color at 35% alpha.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = appCard),
        border = CardDefaults.outlinedCardBorder(enabled = false).copy(
            brush = SolidColor(folderColor.copy(alpha = 0.35f))
        )
    ) {
        // The header row below is clickable across its full width and flips isExpanded, so tapping
        // anywhere outside the arrow buttons collapses or expands the habit list.
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            // Folder Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { isExpanded = !isExpanded }
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 36dp circular badge filled with the folder color at 20% alpha, with the folder
                // icon tinted in the full color on top.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .background(folderColor.copy(alpha = 0.2f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_folder),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = folderColor
                    )
                }

                // This fixed gap keeps the badge and the title column apart when the title is
                // long.
                Spacer(modifier = Modifier.width(12.dp))

                // weight(1f) gives the text column all width left after the badge and buttons, so
                // the arrows stay at the right edge and long names are cut to one line with an
                // ellipsis.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = folder.name,
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The singular form is used only when the count is exactly 1; 0 habits and 2
                    // or more habits both take the plural label.
                    Text(
                        text = "${habits.size} ${if (habits.size == 1) tr(language, "Gewohnheit", "ჩვევა", "习惯", "habit") else tr(language, "Gewohnheiten", "ჩვევები", "习惯", "habits")}",
                        color = textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                // Folder reorder buttons
                IconButton(
                    onClick = onMoveFolderUp,
                    modifier = Modifier
                        .size(36.dp)
                        .testTag("btn_move_folder_up_${folder.id}"),
                    enabled = !isFirst
                ) {
                    // The tint is set explicitly, so the dimmed look on the first folder comes
                    // from this 30% secondary color and not from the button's disabled styling.
                    Icon(
                        imageVector = Icons.Filled.KeyboardArrowUp,
                        contentDescription = null,
                        tint = if (!isFirst) folderColor else textSecondary.copy(alpha = 0.3f)
                    )
                }
                // Disabled for the last folder, so the caller's onMoveFolderDown is never called
                // for a folder that cannot go lower.
                IconButton(
                    onClick = onMoveFolderDown,
                    modifier = Modifier
                        .size(36.dp)
                        .testTag("btn_move_folder_down_${folder.id}"),
                    enabled = !isLast
                ) {
                    // Mirrors the up arrow: folder color when the folder can move down, faded
                    // secondary color when it is last.
                    Icon(
                        imageVector = Icons.Filled.KeyboardArrowDown,
                        contentDescription = null,
                        tint = if (!isLast) folderColor else textSecondary.copy(alpha = 0.3f)
                    )
                }

                // Expand/collapse icon
                Icon(
                    imageVector = if (isExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = textSecondary
                )
            }

            // Habits within this folder
            AnimatedVisibility(
                visible = isExpanded,
                enter = fadeIn(tween(150)),
                exit = fadeOut(tween(150))
            ) {
                // Rows are spaced 6dp apart and only exist in the tree while the fade-in and
                // fade-out animations of 150ms allow them to be visible.
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each row's callbacks capture its position in this habits list, so the caller
                    // must interpret the Int against the same ordering. For example, with 3
                    // habits, index 0 can only move down, index 2 can only move up, and a single
                    // habit can move neither way.
                    habits.forEachIndexed { index, habit ->
                        ReorderHabitRow(
                            habit = habit,
                            canMoveUp = index > 0,
                            canMoveDown = index < habits.size - 1,
                            language = language,
                            accentColor = accentColor,
                            isNested = true,
                            onMoveUp = { onMoveHabitUp(index) },
                            onMoveDown = { onMoveHabitDown(index) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * A single habit row in reorder mode with move up/down buttons.
 */
@Composable
fun ReorderHabitRow(
    habit: Habit,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    language: String,
    accentColor: Color,
    isNested: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit
) {
    // Like the folder color, the habit color and icon id are recomputed only when their keys
    // change.
    val habitColor = remember(habit.color) { HabitIconMapping.getColor(habit.color) }
    val iconRes = remember(habit.icon) { HabitIconMapping.getIconDrawableId(habit.icon) }
    // Rows inside a folder use the track color at 60% alpha, so they stand out less against the
    // folder card than top-level rows do.
    val bgColor = if (isNested) progressTrack.copy(alpha = 0.6f) else progressTrack

    // The test tag includes the habit id, so UI tests can find a row whatever its current
    // position.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("reorder_row_${habit.id}"),
        shape = RoundedCornerShape(12.dp),
        color = bgColor
    ) {
        // The horizontal padding of 12dp matches the folder header's inner padding, which keeps
        // icons lined up between folder and habit rows.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .background(habitColor.copy(alpha = 0.2f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // iconRes comes from the remembered mapping above and is passed straight to
                // painterResource, so it must resolve to a drawable resource.
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = habitColor
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            // Name + frequency
            Column(modifier = Modifier.weight(1f)) {
                // Long names are cut to one line so the row height stays fixed while items move.
                Text(
                    text = habit.name,
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Two spellings are accepted for daily and for specific-day habits. Any other
                // frequency string is shown raw, without a label.
                val freqText = when (habit.frequency) {
                    "DAILY", "EVERYDAY" -> tr(language, "Täglich", "ყოველდღე", "每日", "Daily")
                    "INTERVAL" -> {
                        // Takes the text before the first colon when there is one, otherwise the
                        // whole string. Example: "3:something" gives 3, while "" or "abc" fail
                        // toIntOrNull and fall back to 2.
                        val interval = habit.specificDays.let { if (it.contains(":")) it.substringBefore(":") else it }.toIntOrNull() ?: 2
                        tr(language, "Alle $interval Tage", "ყოველ $interval დღეში", "每 $interval 天", "Every $interval days")
                    }
                    "TIMES_WEEKLY" -> tr(language, "Wöchentlich", "კვირაში", "每周", "Weekly")
                    "SPECIFIC_DAYS", "SPECIFIC" -> {
                        // For specific-day habits, specificDays holds a prefix that selects the
                        // label. The "month:" prefix is tested first, then "year:", and anything
                        // else counts as weekdays.
                        val specificDays = habit.specificDays
                        when {
                            // Example: "month:1,15" shows the month-days label, and "1,3,5" with
                            // no prefix falls through to weekdays.
                            specificDays.startsWith("month:") -> tr(language, "Monatstage", "თვის დღეები", "每月日期", "Month Days")
                            specificDays.startsWith("year:") -> tr(language, "Jahrestage", "წლის დღეები", "每年日期", "Year Dates")
                            else -> tr(language, "Wochentage", "კვირის დღეები", "周几", "Weekdays")
                        }
                    }
                    "TIMES_MONTHLY" -> tr(language, "Monatlich", "თვეში", "每月", "Monthly")
                    "TIMES_YEARLY" -> tr(language, "Jährlich", "წლიური", "每年", "Yearly")
                    else -> habit.frequency
                }
                // The stacked marker and the frequency label share one line, with the marker
                // placed first when it is present.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Shown only for habits with a non-null stackedOnHabitId, and drawn in the
                    // caller's accent color so it stands out from the grey frequency text.
                    if (habit.stackedOnHabitId != null) {
                        Text(
                            text = "🔗 ${tr(language, "Gestapelt", "დაჯაჭვული", "堆叠", "Stacked")}",
                            color = accentColor,
                            fontSize = 11.sp,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                    // The frequency text is kept at 11sp beside the marker so both fit on one
                    // short line under the name.
                    Text(
                        text = freqText,
                        color = textSecondary,
                        fontSize = 11.sp,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }

            // Move buttons (visual up/down arrows)
            IconButton(
                onClick = onMoveUp,
                modifier = Modifier
                    .size(36.dp)
                    .testTag("btn_move_up_${habit.id}"),
                enabled = canMoveUp
            ) {
                // Enabled rows use the primary text color instead of the folder color, and blocked
                // directions fade to 30% secondary.
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowUp,
                    contentDescription = null,
                    tint = if (canMoveUp) textPrimary else textSecondary.copy(alpha = 0.3f)
                )
            }
            // Disabled when canMoveDown is false, so onMoveDown is never called for the last row
            // in its list.
            IconButton(
                onClick = onMoveDown,
                modifier = Modifier
                    .size(36.dp)
                    .testTag("btn_move_down_${habit.id}"),
                enabled = canMoveDown
            ) {
                // Same tint rule as the up arrow, keyed on canMoveDown.
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    tint = if (canMoveDown) textPrimary else textSecondary.copy(alpha = 0.3f)
                )
            }
        }
    }
}
