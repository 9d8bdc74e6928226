/*
 * Builds the body shown when a folder card is expanded, as an object typed as a composable lambda
 * with an AnimatedVisibilityScope receiver, so it can be passed where such animated content is
 * expected. Each habit becomes a ReorderHabitRow whose arrows are enabled from its list position,
 * and its move requests go to the constructor callbacks with the habit's id.
 */
package com.example.ui.screens.reorder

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

// Expanded content of a folder card: a divider followed by the folder's habits,
// or an empty-state message when the folder has none.
internal class FolderHabitsContent(
    private val habits: List<Habit>,
    private val language: String,
    private val accentColor: Color,
    private val onMoveHabitUp: (Int) -> Unit,
    private val onMoveHabitDown: (Int) -> Unit,
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun AnimatedVisibilityScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            HorizontalDivider(
                thickness = 1.dp,
                color = appBorder.copy(alpha = 0.5f)
            )
            
            // With an empty list no rows are built, so neither move callback can fire; the message
            // takes their place.
            if (habits.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = tr(
                            language,
                            "Keine Gewohnheiten in diesem Ordner",
                            "ამ საქაღალდეში ჩვევები არ არის",
                            "此文件夹内无习惯",
                            "No habits in this folder"
                        ),
                        style = MaterialTheme.typography.bodySmall,
                        color = textSecondary
                    )
                }
            } else {
                habits.forEachIndexed { index, habit ->
                    val isFirst = index == 0
                    // For three habits, index 0 gets only a down arrow, index 2 only an up arrow
                    // and index 1 both; a single habit is first and last, so both arrows are
                    // disabled.
                    val isLast = index == habits.size - 1
                    
                    ReorderHabitRow(
                        habit = habit,
                        canMoveUp = !isFirst,
                        canMoveDown = !isLast,
                        language = language,
                        themeColor = accentColor,
                        isInsideFolder = true,
                        onMoveUp = { onMoveHabitUp(habit.id) },
                        onMoveDown = { onMoveHabitDown(habit.id) }
                    )
                }
            }
        }
    }
}
