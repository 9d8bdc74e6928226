package com.example.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.ModernBackButton
import com.example.ui.screens.reorder.ReorderFolderCard
import com.example.ui.screens.reorder.ReorderHabitRow
import com.example.ui.strings.StringKey
import com.example.ui.strings.Strings
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard

@Composable
fun ReorderHabitsTitle(language: String) {
    Text(Strings.get(StringKey.REORDER_HABITS_ACTION_TITLE, language), fontWeight = FontWeight.Bold)
}

/** Leaves without saving. */
@Composable
fun ReorderHabitsNavigationIcon(onCancel: () -> Unit) {
    ModernBackButton(onClick = onCancel, modifier = Modifier.padding(start = 8.dp), testTag = "btn_reorder_cancel")
}

/** Saves the working order and leaves. */
@Composable
fun ReorderHabitsActions(onSave: () -> Unit, accent: Color, language: String) {
    TextButton(onClick = onSave, modifier = Modifier.testTag("btn_reorder_done")) {
        Icon(Icons.Default.Check, contentDescription = null, tint = accent, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text(tr(language, "Fertig", "მზადაა", "完成", "Done", "Terminé"), color = accent, fontWeight = FontWeight.Bold)
    }
}

/**
 * One card per top-level item: a folder with its habits, or a loose habit with the habits stacked
 * on it. Every arrow changes only the working copy in [items] and marks [hasChanges].
 */
fun LazyListScope.ReorderHabitsListContent(
    items: MutableState<List<TopLevelItem>>,
    hasChanges: MutableState<Boolean>,
    accent: Color,
    language: String
) {
    val list = items.value
    itemsIndexed(list, key = { _, item -> item.key }) { index, item ->
        val isFirst = index == 0
        val isLast = index == list.size - 1
        when (item) {
            is TopLevelItem.FolderItem -> ReorderFolderCard(
                folder = item.folder,
                habits = item.habits,
                isFirst = isFirst,
                isLast = isLast,
                accentColor = accent,
                language = language,
                onMoveFolderUp = TopLevelItemMoveUp(index, items, hasChanges),
                onMoveFolderDown = TopLevelItemMoveDown(index, items, hasChanges),
                // The card reports positions inside the folder; the move helper wants habit ids.
                onMoveHabitUp = { i -> moveHabitInFolder(items, hasChanges, item.folder.id, item.habits[i].id, up = true) },
                onMoveHabitDown = { i -> moveHabitInFolder(items, hasChanges, item.folder.id, item.habits[i].id, up = false) }
            )
            is TopLevelItem.LooseHabitItem -> Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = appCard),
                border = CardDefaults.outlinedCardBorder().copy(brush = SolidColor(appBorder))
            ) {
                Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    ReorderHabitRow(
                        habit = item.rootHabit,
                        canMoveUp = !isFirst,
                        canMoveDown = !isLast,
                        language = language,
                        accentColor = accent,
                        isNested = false,
                        onMoveUp = TopLevelItemMoveUp(index, items, hasChanges),
                        onMoveDown = TopLevelItemMoveDown(index, items, hasChanges)
                    )
                    // Stacked habits move only among themselves, under their root.
                    item.stackedChildren.forEachIndexed { i, child ->
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Spacer(Modifier.width(20.dp))
                            Box(Modifier.width(2.dp).height(28.dp).background(accent.copy(alpha = 0.4f), RoundedCornerShape(1.dp)))
                            Spacer(Modifier.width(8.dp))
                            Box(Modifier.weight(1f)) {
                                ReorderHabitRow(
                                    habit = child,
                                    canMoveUp = i > 0,
                                    canMoveDown = i < item.stackedChildren.size - 1,
                                    language = language,
                                    accentColor = accent,
                                    isNested = true,
                                    onMoveUp = { moveChildHabitInStack(items, hasChanges, item.rootHabit.id, child.id, up = true) },
                                    onMoveDown = { moveChildHabitInStack(items, hasChanges, item.rootHabit.id, child.id, up = false) }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
