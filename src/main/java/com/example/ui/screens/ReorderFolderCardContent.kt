/*
 * Renders the expanded body of a folder card as an extension of AnimatedVisibilityScope, so it can
 * be invoked inside animated content. A thin divider comes first. Below it is either a localized
 * empty-folder message or one ReorderHabitRow per habit, in list order. Each row's move callbacks
 * forward the habit's id, not its list index, to the folder-level handlers.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.tr
import com.example.ui.theme.appBorder
import com.example.ui.theme.textSecondary

/**
 * Takes the habits already in display order; a habit's list position only decides whether its row
 * is first or last.
 */
private class ReorderFolderCardContent(
    private val habits: List<Habit>,
    private val language: String,
    private val accentColor: Color,
    private val onMoveHabitUp: (Int) -> Unit,
    private val onMoveHabitDown: (Int) -> Unit,
    private val onEditHabit: (Habit) -> Unit,
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            HorizontalDivider(thickness = 1.dp, color = appBorder.copy(alpha = 0.5f))
            // An empty list shows a centered hint instead of rows, so the card never shrinks to
            // just the divider.
            if (habits.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Passes the same message in four languages to tr, together with the current
                    // language.
                    Text(
                        text = tr(language, "Keine Gewohnheiten in diesem Ordner", "ამ საქაღალდეში ჩვევები არ არის", "此文件夹内无习惯", "No habits in this folder"),
                        color = textSecondary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            } else {
                habits.forEachIndexed { habitIndex, habit ->
                    ReorderHabitRow(
                        habit = habit,
                        isFirst = habitIndex == 0,
                        isLast = habitIndex == habits.size - 1,
                        language = language,
                        folderColor = accentColor,
                        showArrows = true,
                        onMoveUp = { onMoveHabitUp(habit.id) },
                        onMoveDown = { onMoveHabitDown(habit.id) },
                        onEditHabit = onEditHabit,
                    )
                }
            }
        }
    }
}
