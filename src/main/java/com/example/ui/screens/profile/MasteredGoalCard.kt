/*
 * Renders one mastered goal as a card and reports two user actions to the caller: a tap on the
 * card and a tap on the bin. It shows the habit's icon in its colour, its name, the translated
 * date it was mastered, and its completion note. The date line appears only when completedAt is
 * set, and the note only when it holds visible text. Both callbacks receive the same Habit, and
 * testTags carry its id.
 */
package com.example.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.failedRed
import com.example.ui.theme.habitYellow
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/** A mastered goal: tap opens the habit's detail, the bin asks to delete it. */
@Composable
fun MasteredGoalCard(
    habit: Habit,
    language: String,
    onDeleteRequest: (Habit) -> Unit,
    onOpenDetail: (Habit) -> Unit
) {
    val color = HabitIconMapping.getColor(habit.color)
    // The whole card is clickable. The testTag includes the habit id, so each card in a list can
    // be found on its own.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, appBorder, RoundedCornerShape(16.dp))
            .clickable { onOpenDetail(habit) }
            .testTag("mastered_goal_${habit.id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // A 15% tint of the habit's colour fills the circle behind the full-strength icon.
            Box(
                modifier = Modifier.size(44.dp).background(color.copy(alpha = 0.15f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(HabitIconMapping.getIcon(habit.icon), null, Modifier.size(24.dp), tint = color)
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(habit.name, color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                // completedAt is read as epoch milliseconds and formatted in MEDIUM style. The
                // language string is used as the locale. When completedAt is null, the date line
                // is left out.
                val date = habit.completedAt?.let { DateFormat.getDateInstance(DateFormat.MEDIUM, Locale(language)).format(Date(it)) }
                if (date != null) {
                    Text(
                        "🏆 " + tr(language, "Gemeistert am $date", "დაძლეულია $date", "掌握于 $date", "Mastered on $date", "Maîtrisé le $date"),
                        color = habitYellow,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                // The reflection written when the goal was completed.
                if (habit.completionNote.isNotBlank()) {
                    Text(
                        "„${habit.completionNote}“",
                        color = textSecondary,
                        fontStyle = FontStyle.Italic,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // The button handles its own tap, so pressing the bin requests deletion without
            // opening the detail.
            IconButton(onClick = { onDeleteRequest(habit) }, modifier = Modifier.testTag("btn_delete_mastered_goal_${habit.id}")) {
                // The translated word serves as the icon's content description for accessibility.
                Icon(Icons.Default.Delete, tr(language, "Löschen", "წაშლა", "删除", "Delete", "Supprimer"), tint = failedRed)
            }
        }
    }
}
