/*
 * Renders one habit folder as a rounded card. It has a clickable header with the folder badge,
 * name and a status line, and on the right either reorder arrows or a collapse toggle plus a round
 * completion checkbox. When expanded, the nested habit rows or an empty-folder placeholder follow
 * below. The composable keeps no state of its own apart from its animated colors and scale, and it
 * forwards every user action to a callback. Status flags are computed once near the top and shared
 * by the background, border, status text, progress bar and checkbox, so all of them agree. Two
 * private DrawScope helpers paint the dashed optional marker and the progress ring behind the
 * checkbox.
 */
package com.example.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.data.HabitUiItem
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.screens.today.TodayHabitRowItem
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.failedBg
import com.example.ui.theme.failedRed
import com.example.ui.theme.habitOrange
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successBg
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * The caller supplies the counts and progressPercent; they are not derived from containedHabits
 * here, so they should describe the same habits. The progress bar draws progressPercent as given,
 * and only the checkbox ring clamps it to 0..1. displayedHabits, justCompletedEvent, listState,
 * selectedDate and the habit callbacks are handed unchanged to every nested row.
 */
@Composable
fun FolderGroupCard(
    folder: HabitFolder,
    containedHabits: List<HabitUiItem>,
    completedCount: Int,
    totalCount: Int,
    optionalCount: Int = 0,
    progressPercent: Float,
    language: String,
    displayedHabits: List<HabitUiItem>,
    justCompletedEvent: Pair<Int, Long>?,
    selectedDate: String,
    vibrationEnabled: Boolean,
    isReorderMode: Boolean,
    listState: LazyListState,
    coloredFolderCards: Boolean = true,
    onToggleCollapse: () -> Unit,
    onToggleFolderCompletion: () -> Unit,
    onEditFolder: () -> Unit,
    onMoveFolderUp: () -> Unit,
    onMoveFolderDown: () -> Unit,
    onToggleHabit: (Int, Boolean) -> Unit,
    onManualAddValue: (Int) -> Unit,
    onAddQuantity: (Int, Float, Float) -> Unit,
    onHabitLongClick: (Habit) -> Unit,
    onCompleteGoal: (Habit) -> Unit,
    onMoveNestedHabitUp: (Int) -> Unit,
    onMoveNestedHabitDown: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Collapse state comes from the folder model. The card only requests a change through
    // onToggleCollapse and redraws once the caller passes an updated folder.
    val isFolderCollapsed = folder.isCollapsed
    val folderThemeColor = HabitIconMapping.getColor(folder.color)
    val hasHabitsInside = containedHabits.isNotEmpty()

    // The totalCount > 0 guard stops a folder with 0 of 0 counted habits from showing green. For
    // example, 3/3 gives true, while 0/0 gives false even though the counts are equal.
    val folderAllDone = completedCount == totalCount && totalCount > 0
    // This flag is true when no habit is counted but some are optional. For example, totalCount 0
    // with optionalCount 2 gives true, and totalCount 1 with optionalCount 2 gives false.
    val folderOnlyOptional = totalCount == 0 && optionalCount > 0
    // This check reads the habit list rather than the counts. The isNotEmpty guard is needed
    // because all on an empty list returns true, which would otherwise mark an empty folder as
    // failed.
    val folderAllFailed = containedHabits.isNotEmpty() && containedHabits.all { it.isFailed }
    // Partial progress excludes the finished state. For example, 2/5 gives true, while 5/5 and 0/5
    // give false.
    val folderSomeDone = completedCount > 0 && !folderAllDone
    val folderMaxStreak = containedHabits.maxOfOrNull { it.streak } ?: 0

    // The when picks the first matching branch, so done wins over failed and both win over the
    // theme tint. An expanded folder gets a slightly stronger tint (0.20) than a collapsed one
    // (0.15).
    val folderTargetBg = if (coloredFolderCards) {
        when {
            folderAllDone -> successBg
            folderAllFailed -> failedBg
            !isFolderCollapsed -> folderThemeColor.copy(alpha = 0.20f)
            else -> folderThemeColor.copy(alpha = 0.15f)
        }
    } else {
        // With colored cards off, only the two terminal states tint the card. Every other state
        // uses the neutral card color.
        when {
            folderAllDone -> successBg
            folderAllFailed -> failedBg
            else -> appCard
        }
    }
    // Border alpha steps down from expanded (0.85) to collapsed with progress (0.70) to collapsed
    // and idle (0.50). The expanded check comes before folderSomeDone, so an expanded folder shows
    // 0.85 however much is done.
    val folderTargetBorder = if (coloredFolderCards) {
        when {
            folderAllDone -> successGreen
            folderAllFailed -> failedRed
            !isFolderCollapsed -> folderThemeColor.copy(alpha = 0.85f)
            folderSomeDone -> folderThemeColor.copy(alpha = 0.70f)
            else -> folderThemeColor.copy(alpha = 0.50f)
        }
    } else {
        // The neutral variant keeps the same branch order with weaker alphas. A collapsed folder
        // with nothing done falls back to the shared app border color.
        when {
            folderAllDone -> successGreen
            folderAllFailed -> failedRed
            !isFolderCollapsed -> folderThemeColor.copy(alpha = 0.60f)
            folderSomeDone -> folderThemeColor.copy(alpha = 0.40f)
            else -> appBorder
        }
    }
    // Animating over 120 ms makes the card fade when a habit toggle flips a folder state, instead
    // of jumping. The label names the animation for tooling.
    val animFolderBgColor by animateColorAsState(targetValue = folderTargetBg, animationSpec = tween(durationMillis = 120), label = "folderBgColor")
    // The border color animates alongside the background with the same duration, so both reach
    // their targets together.
    val animFolderBorderColor by animateColorAsState(targetValue = folderTargetBorder, animationSpec = tween(durationMillis = 120), label = "folderBorderColor")

    // The border width changes from 1dp to 1.5dp on expand without animation; only its color is
    // animated.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = animFolderBgColor),
        border = BorderStroke(if (isFolderCollapsed) 1.dp else 1.5.dp, animFolderBorderColor)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // A tap on the header toggles collapse and a long press opens folder editing.
            // combinedClickable comes before padding, so the 16dp padding area is also part of the
            // touch target.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .combinedClickable(
                        onClick = onToggleCollapse,
                        onLongClick = onEditFolder
                    )
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon badge uses a stronger fill (0.28 vs 0.15) and a full-strength, thicker
                // ring when colored cards are on.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(
                            color = folderThemeColor.copy(alpha = if (coloredFolderCards) 0.28f else 0.15f),
                            shape = CircleShape
                        )
                        .border(
                            width = if (coloredFolderCards) 1.5.dp else 1.dp,
                            color = if (coloredFolderCards) folderThemeColor else folderThemeColor.copy(alpha = 0.50f),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The folder name serves as the content description, so screen readers
                    // announce which folder this is.
                    Icon(
                        imageVector = HabitIconMapping.getIcon(folder.icon),
                        contentDescription = folder.name,
                        modifier = Modifier.size(24.dp),
                        tint = folderThemeColor
                    )
                }
                Spacer(modifier = Modifier.width(16.dp))
                // weight(1f) gives the text column all the width between the badge and the
                // controls, so a long name truncates instead of pushing the buttons off the card.
                Column(modifier = Modifier.weight(1f)) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // The name is weighted again inside its row, so the folder tag keeps its
                        // natural size and the name is cut to one line with an ellipsis.
                        Text(
                            text = folder.name,
                            color = textPrimary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            modifier = Modifier.weight(1f)
                        )
                        // A small tag tinted with the folder color marks this card as a folder
                        // rather than a single habit.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(folderThemeColor.copy(alpha = 0.20f))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The label text is chosen by tr from the current language code.
                            Text(
                                text = tr(language, "ORDNER", "საქაღალდე", "文件夹", "FOLDER"),
                                color = folderThemeColor,
                                style = MaterialTheme.typography.labelSmall.copy(
                                    fontSize = 9.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                    letterSpacing = 0.6.sp
                                )
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    // The status line picks one of four cases in order: no habits, only optional
                    // habits, paused, or counted progress with a bar.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The empty check runs first, so an empty folder never reads as paused or
                        // optional.
                        if (!hasHabitsInside) {
                            Text(
                                text = tr(language, "Leer (Keine Gewohnheiten)", "ცარიელი (ჩვევების გარეშე)", "空（暂无习惯）", "Empty (No habits)", "Vide (Aucune habitude)"),
                                color = textSecondary.copy(alpha = 0.70f),
                                style = MaterialTheme.typography.bodySmall
                            )
                        } else if (folderOnlyOptional) {
                            // A 13dp canvas holds the dashed rounded marker drawn by
                            // drawOptionalMark, in front of the optional count.
                            Canvas(modifier = Modifier.size(13.dp)) {
                                drawOptionalMark()
                            }
                            Text(
                                text = "$optionalCount " + tr(language, "optional", "არასავალდებულო", "可选", "optional", "optionnel"),
                                color = textSecondary,
                                style = MaterialTheme.typography.bodySmall
                            )
                        } else if (totalCount == 0) {
                            // This branch is reached when the folder has habits but none is
                            // counted and none is optional. For example, three contained habits
                            // with totalCount 0 and optionalCount 0 show as paused.
                            Text(
                                text = tr(language, "Pausiert", "დაპაუზებულია", "已暂停", "Paused", "En pause"),
                                color = habitOrange,
                                style = MaterialTheme.typography.bodySmall
                            )
                        } else {
                            // The text color follows the same priority as the card background. A
                            // folder with nothing done yet stays in the secondary text color.
                            val progressColor = when {
                                folderAllDone -> successGreen
                                folderAllFailed -> failedRed
                                folderSomeDone -> folderThemeColor
                                else -> textSecondary
                            }
                            // For example, completedCount 2 and totalCount 5 render as "2/5 "
                            // followed by the localized word for done.
                            Text(
                                text = "$completedCount/$totalCount " + tr(language, "erledigt", "შესრულებული", "已完成", "done", "terminé"),
                                color = progressColor,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            // Unlike the text color, the bar keeps the folder color even at zero
                            // progress. Only the all-done and all-failed states override it.
                            val barColor = when {
                                folderAllDone -> successGreen
                                folderAllFailed -> failedRed
                                else -> folderThemeColor
                            }
                            // The progress is passed as a lambda, so the bar reads the value when
                            // it draws. On colored cards the track is translucent black, so it
                            // stays visible over the tinted background.
                            LinearProgressIndicator(
                                progress = { progressPercent },
                                modifier = Modifier
                                    .width(48.dp)
                                    .height(4.dp)
                                    .clip(RoundedCornerShape(2.dp)),
                                color = barColor,
                                trackColor = if (coloredFolderCards) Color.Black.copy(alpha = 0.25f) else progressTrack
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.width(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // In reorder mode the arrows replace both the collapse button and the
                    // checkbox, so a folder cannot be marked complete from here while reordering.
                    // Tapping the header still toggles collapse.
                    if (isReorderMode) {
                        // clip comes before background, border and clickable, so the fill and the
                        // press ripple follow the 10dp rounded corners.
                        Box(
                            modifier = Modifier
                                .size(36.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(primaryViolet.copy(alpha = 0.12f))
                                .border(1.dp, primaryViolet.copy(alpha = 0.25f), RoundedCornerShape(10.dp))
                                .clickable { onMoveFolderUp() },
                            contentAlignment = Alignment.Center
                        ) {
                            // The up arrow only calls onMoveFolderUp; whether the folder can move
                            // further is left to the caller.
                            Icon(imageVector = Icons.Default.KeyboardArrowUp, contentDescription = "Move Up", modifier = Modifier.size(22.dp), tint = primaryViolet)
                        }
                        // The down button is built the same way as the up button and forwards to
                        // onMoveFolderDown.
                        Box(
                            modifier = Modifier
                                .size(36.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(primaryViolet.copy(alpha = 0.12f))
                                .border(1.dp, primaryViolet.copy(alpha = 0.25f), RoundedCornerShape(10.dp))
                                .clickable { onMoveFolderDown() },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(imageVector = Icons.Default.KeyboardArrowDown, contentDescription = "Move Down", modifier = Modifier.size(22.dp), tint = primaryViolet)
                        }
                    } else {
                        // This button is a second route to onToggleCollapse and does the same as
                        // tapping the header.
                        IconButton(
                            onClick = onToggleCollapse,
                            modifier = Modifier.size(36.dp)
                        ) {
                            // The arrow points down while collapsed, offering to expand, and up
                            // while expanded, offering to collapse.
                            Icon(
                                imageVector = if (isFolderCollapsed) Icons.Default.KeyboardArrowDown else Icons.Default.KeyboardArrowUp,
                                contentDescription = if (isFolderCollapsed) "Expand" else "Collapse",
                                tint = textSecondary
                            )
                        }

                        // The checkbox grows by 5% over 100 ms when the folder reaches the
                        // all-done or all-failed state. An empty folder always stays at 1.0.
                        val animFolderCheckboxScale by animateFloatAsState(
                            targetValue = if (!hasHabitsInside) 1.0f else if (folderAllDone || folderAllFailed) 1.05f else 1.0f,
                            animationSpec = tween(durationMillis = 100),
                            label = "checkboxScale"
                        )

                        // Modifier order sets the paint order. graphicsLayer scales everything
                        // after it, drawBehind paints the ring first, then the circular fill and
                        // finally the border are drawn on top.
                        Box(
                            modifier = Modifier
                                .size(36.dp)
                                .graphicsLayer {
                                    scaleX = animFolderCheckboxScale
                                    scaleY = animFolderCheckboxScale
                                }
                                .drawBehind {
                                    // Every value the ring needs is passed in explicitly, because
                                    // the DrawScope helper cannot read the composable's local
                                    // flags.
                                    drawCheckboxRing(
                                        hasHabitsInside = hasHabitsInside,
                                        folderAllDone = folderAllDone,
                                        folderAllFailed = folderAllFailed,
                                        totalCount = totalCount,
                                        progressPercent = progressPercent,
                                        folderThemeColor = folderThemeColor,
                                        folderOnlyOptional = folderOnlyOptional
                                    )
                                }
                                .background(
                                    color = when {
                                        // An empty folder has a transparent center, so only its
                                        // faint border and the dash show.
                                        !hasHabitsInside -> Color.Transparent
                                        folderAllDone -> successGreen
                                        folderAllFailed -> failedRed
                                        // A partly done folder gets a faint tint; with nothing
                                        // done the center stays transparent and only the ring
                                        // tracks progress.
                                        folderSomeDone -> folderThemeColor.copy(alpha = 0.12f)
                                        else -> Color.Transparent
                                    },
                                    shape = CircleShape
                                )
                                .border(
                                    width = if (!hasHabitsInside) 1.5.dp else 2.dp,
                                    color = when {
                                        // An empty folder gets a fainter, thinner (1.5dp) outline
                                        // so it reads as inactive.
                                        !hasHabitsInside -> textSecondary.copy(alpha = 0.22f)
                                        folderAllDone -> successGreen
                                        folderAllFailed -> failedRed
                                        // For optional-only folders the border is hidden, so the
                                        // dashed circle from drawCheckboxRing is the only outline.
                                        folderOnlyOptional -> Color.Transparent
                                        else -> textSecondary.copy(alpha = 0.45f)
                                    },
                                    shape = CircleShape
                                )
                                .clickable(enabled = hasHabitsInside) {
                                    // The tap is enabled only when the folder holds habits. The
                                    // card just reports it; what completing the folder does to the
                                    // habits is up to the caller.
                                    onToggleFolderCompletion()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // The glyph shows a dash for an empty folder, a check when all are
                            // done and a cross when all failed. Other states show nothing, leaving
                            // the ring to show progress.
                            if (!hasHabitsInside) {
                                Text(
                                    text = "—",
                                    color = textSecondary.copy(alpha = 0.35f),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            } else if (folderAllDone) {
                                Icon(
                                    imageVector = Icons.Default.Check,
                                    contentDescription = "All habits completed",
                                    modifier = Modifier.size(18.dp),
                                    tint = Color.White
                                )
                            } else if (folderAllFailed) {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = "All habits failed",
                                    modifier = Modifier.size(18.dp),
                                    tint = Color.White
                                )
                            }
                        }
                    }
                }
            }

            // The body below the header is composed only while the folder is expanded.
            if (!isFolderCollapsed) {
                if (containedHabits.isNotEmpty()) {
                    // With colored cards on, the nested list sits on a darkened inset panel with a
                    // tinted border. Otherwise the panel gets a faint tint and a zero-width
                    // transparent border.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp)
                            .background(
                                color = if (coloredFolderCards) Color.Black.copy(alpha = 0.20f) else folderThemeColor.copy(alpha = 0.04f),
                                shape = RoundedCornerShape(12.dp)
                            )
                            .border(
                                width = if (coloredFolderCards) 1.dp else 0.dp,
                                color = if (coloredFolderCards) folderThemeColor.copy(alpha = 0.30f) else Color.Transparent,
                                shape = RoundedCornerShape(12.dp)
                            )
                            .padding(8.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // Each habit is drawn as a nested row that is never dragged
                            // (isBeingDragged false, no translation). Reordering inside the folder
                            // goes through the move callbacks, which pass the habit's id. Toggle,
                            // quantity, long-press and goal callbacks are passed straight through.
                            containedHabits.forEach { foldedUi ->
                                TodayHabitRowItem(
                                    uiItem = foldedUi,
                                    displayedHabits = displayedHabits,
                                    justCompletedEvent = justCompletedEvent,
                                    isNested = true,
                                    isReorderMode = isReorderMode,
                                    isBeingDragged = false,
                                    dragTranslationY = 0f,
                                    listState = listState,
                                    selectedDate = selectedDate,
                                    language = language,
                                    vibrationEnabled = vibrationEnabled,
                                    onToggle = onToggleHabit,
                                    onManualAddValue = onManualAddValue,
                                    onAddQuantity = onAddQuantity,
                                    onLongClick = onHabitLongClick,
                                    onCompleteGoal = onCompleteGoal,
                                    onMoveUp = { onMoveNestedHabitUp(foldedUi.habit.id) },
                                    onMoveDown = { onMoveNestedHabitDown(foldedUi.habit.id) }
                                )
                            }
                        }
                    }
                } else {
                    // This placeholder appears when the folder is expanded but holds no habits. It
                    // tells the user how to assign habits to the folder.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp)
                            .background(
                                color = if (coloredFolderCards) Color.Black.copy(alpha = 0.15f) else folderThemeColor.copy(alpha = 0.03f),
                                shape = RoundedCornerShape(12.dp)
                            )
                            .border(
                                width = 1.dp,
                                color = folderThemeColor.copy(alpha = 0.22f),
                                shape = RoundedCornerShape(12.dp)
                            )
                            .padding(horizontal = 14.dp, vertical = 16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The icon is fixed to the "folder" key and is decorative, so it has
                            // no content description.
                            Icon(
                                imageVector = HabitIconMapping.getIcon("folder"),
                                contentDescription = null,
                                modifier = Modifier.size(26.dp),
                                tint = folderThemeColor.copy(alpha = 0.65f)
                            )
                            Text(
                                text = tr(language, "Dieser Ordner ist noch leer", "ეს საქაღალდე ჯერ ცარიელია", "此文件夹仍为空", "This folder is empty"),
                                color = textPrimary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelMedium
                            )
                            Text(
                                text = tr(language, "Weise Gewohnheiten beim Erstellen oder Bearbeiten diesem Ordner zu.", "მიაკუთვნეთ ჩვევები ამ საქაღალდეს მათი შექმნისას ან რედაქტირებისას.", "在创建或编辑习惯时将其分配到此文件夹。", "Assign habits to this folder when creating or editing them."),
                                color = textSecondary,
                                style = MaterialTheme.typography.bodySmall,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}

// Optional / Flexible habits: a soft rounded shape (dotted ring).
private fun DrawScope.drawOptionalMark() {
    // The stroke width doubles as the inset, so the stroke stays inside the canvas. A corner
    // radius of half the width turns the square into a circle; on the 13dp canvas the outline
    // spans 10dp. The dashes are 2.5dp long with 4dp gaps and rounded caps.
    val sw = 1.5.dp.toPx()
    drawRoundRect(
        color = textSecondary,
        topLeft = Offset(sw, sw),
        size = Size(size.width - 2 * sw, size.height - 2 * sw),
        cornerRadius = CornerRadius(size.width / 2f, size.width / 2f),
        style = Stroke(
            width = sw,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(2.5.dp.toPx(), 4.dp.toPx()), 0f)
        )
    )
}

// Draws a faint background ring + a progress arc, or a dashed ring for optional-only folders.
private fun DrawScope.drawCheckboxRing(
    hasHabitsInside: Boolean,
    folderAllDone: Boolean,
    folderAllFailed: Boolean,
    totalCount: Int,
    progressPercent: Float,
    folderThemeColor: Color,
    folderOnlyOptional: Boolean
) {
    // Nothing is drawn for empty or finished folders, because the fill, border and glyph already
    // show those states.
    if (!hasHabitsInside || folderAllDone || folderAllFailed) return
    val strokeWidth = 2.dp.toPx()
    val inset = strokeWidth / 2f
    // Subtracting half the stroke keeps the stroke inside the box. In the 36dp box with a 2dp
    // stroke, the radius is 17dp.
    val radius = size.minDimension / 2f - inset
    // Optional-only folders get a dashed 3dp-on, 3dp-off circle and no progress arc, then return
    // early.
    if (folderOnlyOptional) {
        drawCircle(
            color = textSecondary.copy(alpha = 0.45f),
            radius = radius,
            style = Stroke(
                width = strokeWidth,
                cap = StrokeCap.Round,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(3.dp.toPx(), 3.dp.toPx()), 0f)
            )
        )
        return
    }
    // A faint full circle acts as the track under the progress arc.
    drawCircle(
        color = folderThemeColor.copy(alpha = 0.15f),
        radius = radius,
        style = Stroke(width = strokeWidth)
    )
    // The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise. Clamping
    // limits it to one full turn; for example, 0.4 sweeps 144 degrees. Its bounds are inset by
    // half the stroke so the arc lies exactly on the track circle.
    if (totalCount > 0 && progressPercent > 0f) {
        drawArc(
            color = folderThemeColor,
            startAngle = -90f,
            sweepAngle = 360f * progressPercent.coerceIn(0f, 1f),
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = Size(size.width - strokeWidth, size.height - strokeWidth),
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )
    }
}
