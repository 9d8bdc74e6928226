/*
 * Renders a settings section of sync options: three labelled switches and a tappable row that
 * summarises the habit selection. State is hoisted. Each switch shows a Boolean passed in and
 * reports taps through its callback, so the caller must feed the new value back before the switch
 * moves. The individual-values switch is shown only while frontmatter sync is on. The habit row
 * only invokes onOpenHabitSelection and never changes the counts itself. All three switches share
 * one SwitchColors built from an e-ink-aware border color.
 */
package com.example.ui.screens.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Pure function of its arguments apart from LocalEInkMode. Each label is picked by tr from the
 * language code and five fixed translations. selectedHabitsCount and totalHabitsCount only feed
 * the summary text.
 */
@Composable
fun ObsidianSyncOptionsSection(
    language: String,
    isSyncFrontmatter: Boolean,
    onSyncFrontmatterChange: (Boolean) -> Unit,
    isSyncChecklist: Boolean,
    onSyncChecklistChange: (Boolean) -> Unit,
    isSyncIndividual: Boolean,
    onSyncIndividualChange: (Boolean) -> Unit,
    totalHabitsCount: Int,
    selectedHabitsCount: Int,
    onOpenHabitSelection: () -> Unit
) {
    // Reading the composition local here means the section recomposes when e-ink mode flips,
    // swapping every border, divider and unchecked switch outline at once.
    val eInk = LocalEInkMode.current
    // In e-ink mode a fixed color replaces the theme's appBorder, and everything derived from
    // borderColor below follows it.
    val borderColor = if (eInk) Color(0xFF111115) else appBorder
    // Dividers reuse the border color at half alpha, so they draw fainter than the full-strength
    // outline on the habit row.
    val dividerColor = borderColor.copy(alpha = 0.5f)

    // Built once per composition and handed to every ObsidianToggleRow so the three switches look
    // identical. The unchecked border tracks borderColor, so e-ink mode changes it too.
    val sharedSwitchColors = SwitchDefaults.colors(
        checkedThumbColor = Color.White,
        checkedTrackColor = primaryViolet,
        uncheckedThumbColor = textSecondary,
        uncheckedTrackColor = progressTrack,
        uncheckedBorderColor = borderColor
    )

    // spacedBy(12.dp) puts equal gaps between title, toggles, dividers and the habit row. The
    // animated block counts as one child, so its own spacing sits inside it.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = tr(language, "Inhalt der Notiz", "ჩანაწერის შინაარსი", "笔记同步内容", "Note Content", "Contenu des notes"),
            color = textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )

        // Frontmatter sync option
        ObsidianToggleRow(
            title = tr(language, "YAML-Frontmatter (Properties)", "YAML-Frontmatter", "YAML 头部属性 (Frontmatter)", "YAML Frontmatter (Properties)", "Frontmatter YAML"),
            subtitle = tr(language, "Für Dataview, Chart Builder & Tracker", "Dataview-სთვის და დიაგრამებისთვის", "供 Dataview 与 Charts 插件查询绘制", "For Dataview, Charts & Tracker", "Pour Dataview et graphiques"),
            checked = isSyncFrontmatter,
            onCheckedChange = onSyncFrontmatterChange,
            switchColors = sharedSwitchColors
        )

        // Sub-option: Write individual habit values to frontmatter
        AnimatedVisibility(visible = isSyncFrontmatter) {
            // When isSyncFrontmatter becomes false, this whole column animates out.
            // isSyncIndividual is not reset, so the hidden switch keeps its last value and shows
            // it again when frontmatter sync is turned back on.
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The divider lives inside the animated block, so it disappears together with the
                // sub-option instead of leaving two stacked dividers.
                HorizontalDivider(color = dividerColor)
                ObsidianToggleRow(
                    title = tr(
                        language,
                        "Einzelwerte im Frontmatter",
                        "ცალკეული მნიშვნელობები",
                        "在 Frontmatter 中写入单个习惯",
                        "Individual Habits in Frontmatter",
                        "Valeurs individuelles dans le frontmatter"
                    ),
                    subtitle = tr(
                        language,
                        "Eigene Felder je Gewohnheit (z.B. habit_wasser: 2500)",
                        "საკუთარი ველები დიაგრამებისთვის",
                        "单独的属性字段，方便绘制图表",
                        "Separate properties per habit (e.g. habit_water: 2500)",
                        "Propriétés distinctes par habitude"
                    ),
                    checked = isSyncIndividual,
                    onCheckedChange = onSyncIndividualChange,
                    switchColors = sharedSwitchColors
                )
            }
        }

        // Separates the frontmatter group from the checklist toggle and stays visible whether or
        // not the sub-option is shown.
        HorizontalDivider(color = dividerColor)

        // Checklist sync option
        ObsidianToggleRow(
            title = tr(language, "Markdown-Checkliste im Text", "Markdown საკონტროლო სია", "正文 Markdown 待办清单", "Markdown Checklist in Note", "Liste de contrôle Markdown"),
            subtitle = tr(language, "Fügt die erledigten Gewohnheiten als Liste in die Notiz ein", "დავალებების სია ტექსტში", "在笔记正文中插入待办清单", "Inserts completed habits as a checklist in the note body", "Ajoute la liste de tâches dans le corps de la note"),
            checked = isSyncChecklist,
            onCheckedChange = onSyncChecklistChange,
            switchColors = sharedSwitchColors
        )

        // Habit selection summary section
        val selectionSummary = when {
            // Zero selected is treated as no filter. With 7 habits and 0 selected, the text reads
            // "All Habits (7)", not "0 of 7 selected".
            selectedHabitsCount == 0 -> tr(
                language,
                "Alle Gewohnheiten ($totalHabitsCount)",
                "ყველა ($totalHabitsCount)",
                "所有习惯 ($totalHabitsCount)",
                "All Habits ($totalHabitsCount)",
                "Toutes les habitudes ($totalHabitsCount)"
            )
            // Only a count strictly between zero and the total shows a fraction, for example 3 of
            // 7 gives "3 of 7 selected". The else branch covers 7 of 7 and any count above the
            // total, and both produce the same text as the zero case.
            selectedHabitsCount < totalHabitsCount -> tr(
                language,
                "$selectedHabitsCount von $totalHabitsCount ausgewählt",
                "$selectedHabitsCount / $totalHabitsCount არჩეულია",
                "已选 $selectedHabitsCount / $totalHabitsCount 个",
                "$selectedHabitsCount of $totalHabitsCount selected",
                "$selectedHabitsCount sur $totalHabitsCount sélectionnées"
            )
            else -> tr(
                language,
                "Alle Gewohnheiten ($totalHabitsCount)",
                "ყველა ($totalHabitsCount)",
                "所有习惯 ($totalHabitsCount)",
                "All Habits ($totalHabitsCount)",
                "Toutes les habitudes ($totalHabitsCount)"
            )
        }

        // Habit Selection Trigger Row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 52.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(progressTrack)
                .border(1.dp, borderColor, RoundedCornerShape(12.dp))
                .clickable(onClick = onOpenHabitSelection)
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .testTag("obsidian_select_habits_row"),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the icon and texts take all width left after the chevron, so long
            // translations wrap here and the chevron stays at the trailing edge.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // contentDescription is null, so accessibility services announce only the two
                // texts beside this icon.
                Icon(
                    imageVector = Icons.Default.Checklist,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = primaryViolet
                )
                // Stacks the fixed caption above the computed selectionSummary, so the current
                // scope is visible without opening the selection.
                Column {
                    Text(
                        text = tr(
                            language,
                            "Zu synchronisierende Gewohnheiten",
                            "ჩვევები სინქრონიზაციისთვის",
                            "同步习惯范围",
                            "Habits to Sync",
                            "Habitudes à synchroniser"
                        ),
                        color = textSecondary,
                        style = MaterialTheme.typography.labelSmall
                    )
                    // Shown in primaryViolet and bold so the current selection stands out from the
                    // secondary caption above it.
                    Text(
                        text = selectionSummary,
                        color = primaryViolet,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            // The chevron has no click handler of its own; taps on it reach the clickable outer
            // row.
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = textSecondary
            )
        }
    }
}

/**
 * Clicking anywhere on the row calls onCheckedChange(!checked), and the Switch calls the same
 * callback directly. Both paths only report the requested value; the row holds no state of its
 * own.
 */
@Composable
private fun ObsidianToggleRow(
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    switchColors: SwitchColors
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!checked) }
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) with 12.dp end padding keeps the title and subtitle from running into the
        // switch, which keeps its natural width at the end.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 12.dp)
        ) {
            Text(
                text = title,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = subtitle,
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Passing onCheckedChange, not null, keeps the switch independently tappable. The outer
        // row's click supplies the same toggled value, so both touch targets behave the same way.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = switchColors
        )
    }
}
