/*
 * Builds the composable for one archived habit row: a bordered card with the habit's emoji and
 * colored, language-dependent name, above a right-aligned pair of text buttons. Restore acts at
 * once through the view model and confirms with a toast. Permanent deletion only stores the habit
 * in the shared confirm state. archivedHabitDeleteConfirm later consumes that state, and
 * archivedHabitCancelConfirm clears it.
 */
package com.example.ui.screens.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.ui.HabitIconMapping
import com.example.ui.HabitsViewModel
import com.example.ui.unarchiveHabit
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.errorRed

/**
 * Returns a lambda instead of composing directly, so a lazy list can call it once per index. The
 * index must lie within items, or the lookup throws. The color lookup is remembered per
 * habit.color value, so it runs again only when that value changes, not on every recomposition.
 */
fun archivedHabitItemContent(
    items: List<Habit>,
    language: String,
    viewModel: HabitsViewModel,
    context: Context,
    showDeleteConfirmInArchive: MutableState<Habit?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val habit = items[index]
    val habitColor = remember(habit.color) { HabitIconMapping.getColor(habit.color) }
    Card(
        modifier =
            androidx.compose.ui.Modifier
                .fillMaxWidth()
                .border(
                    1.dp,
                    appBorder,
                    RoundedCornerShape(16.dp),
                ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appCard),
    ) {
        // Stacks the info row above the button row.
        androidx.compose.foundation.layout.Column {
            Row(
                modifier =
                    androidx.compose.ui.Modifier.padding(
                        horizontal = 16.dp,
                        vertical = 12.dp,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(HabitIconMapping.getIcon(habit.icon), contentDescription = null, tint = habitColor, modifier = androidx.compose.ui.Modifier.size(24.dp))
                // The name is resolved for the current language and tinted with the remembered
                // habit color. It sits 8 dp to the right of the 24 sp emoji.
                Text(
                    text = habit.name,
                    modifier = androidx.compose.ui.Modifier.padding(start = 8.dp),
                    color = habitColor,
                )
            }
            // Arrangement.End pushes both buttons to the right edge. Restore is declared first, so
            // it sits to the left of Delete.
            Row(
                modifier =
                    androidx.compose.ui.Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.End,
            ) {
                // Applies the archive toggle by habit id at once, with no confirmation step, then
                // shows a short toast. The toast message is chosen only by whether language equals
                // "ru".
                TextButton(
                    onClick = {
                        viewModel.unarchiveHabit(habit)
                        Toast
                            .makeText(
                                context,
                                if (language == "ru")
                                    "Привычка восстановлена"
                                else
                                    "Habit restored",
                                Toast.LENGTH_SHORT,
                            ).show()
                    },
                    modifier = androidx.compose.ui.Modifier.testTag("restore_archived_${habit.id}"),
                ) {
                    // Uses the same "ru" test as the toast, so every other language gets the
                    // English label.
                    Text(
                        if (language == "ru")
                            "Восстановить"
                        else
                            "Restore",
                    )
                }
                // Deletes nothing itself: storing the habit in the shared state marks a deletion
                // as pending. The confirm action later reads that value with !!, so this write
                // must happen before confirm is invoked.
                TextButton(
                    onClick = {
                        showDeleteConfirmInArchive.value = habit
                    },
                    modifier = androidx.compose.ui.Modifier.testTag("delete_archived_${habit.id}"),
                    colors =
                        ButtonDefaults.textButtonColors(
                            contentColor = errorRed,
                        ),
                ) {
                    // Uses the same two-way label choice as Restore, drawn in the theme's error
                    // color through the button colors.
                    Text(
                        if (language == "ru")
                            "Удалить навсегда"
                        else
                            "Delete permanently",
                    )
                }
            }
        }
    }
}
