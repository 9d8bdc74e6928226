/*
 * Shows a modal bottom sheet for one selected day with a title, the formatted date and a column of
 * tappable action rows. The parent passes in flags that choose icons and labels (allPaused,
 * allMinimalViable), whether the minimal-version row appears at all, and the exception count shown
 * in its row. The sheet keeps no state of its own apart from the sheet state; a tap only invokes
 * the matching callback, and onDismiss is wired to the sheet's dismiss request. The private
 * DayOverviewAction draws each row as a tinted, clickable Surface carrying a test tag.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.PauseCircle
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.StandardSheetDragHandle
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.habitOrange
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Actions for the whole selected day: pause or resume all habits, switch all to their minimal
 * version, edit the day's schedule exceptions, reorder. Each action closes the sheet itself
 * through its callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DayOverviewBottomSheet(
    language: String,
    formattedDate: String,
    allPaused: Boolean,
    hasMinimalViableHabits: Boolean,
    allMinimalViable: Boolean,
    onTogglePauseAll: () -> Unit,
    onToggleMinimalViableAll: () -> Unit,
    onReorder: () -> Unit,
    scheduleExceptionCount: Int,
    onEditScheduleExceptions: () -> Unit,
    onDismiss: () -> Unit
) {
    // skipPartiallyExpanded = true makes the sheet open fully expanded instead of stopping at a
    // half-height state.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = appCard,
        dragHandle = { StandardSheetDragHandle() }
    ) {
        // The two padding calls stack, so the bottom inset is 8 + 32 = 40 dp while the top stays
        // at 8 dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(
                text = tr(language, "Tagesübersicht", "დღის მიმოხილვა", "当日概览", "Day overview", "Aperçu du jour"),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = textPrimary
            )
            Text(text = formattedDate, style = MaterialTheme.typography.bodyMedium, color = textSecondary)
            HorizontalDivider(color = appBorder)

            // One callback serves both directions: allPaused only decides whether the row offers
            // resume (play icon) or pause (pause icon); the parent decides what the tap does.
            DayOverviewAction(
                icon = if (allPaused) Icons.Default.PlayCircle else Icons.Default.PauseCircle,
                tint = habitOrange,
                title = if (allPaused) tr(language, "Alle fortsetzen", "ყველას გაგრძელება", "全部继续", "Resume all habits", "Tout reprendre")
                else tr(language, "Alle pausieren", "ყველას შეჩერება", "全部暂停", "Pause all habits", "Tout mettre en pause"),
                subtitle = tr(language, "Gilt nur für diesen Tag", "მხოლოდ ამ დღისთვის", "仅限这一天", "For this day only", "Pour ce jour seulement"),
                tag = "btn_pause_all_habits",
                onClick = onTogglePauseAll
            )
            // The row is left out entirely when no habit has a minimal version; allMinimalViable
            // then flips its title between switching to and back from the minimal versions.
            if (hasMinimalViableHabits) {
                DayOverviewAction(
                    icon = Icons.Default.Speed,
                    tint = successGreen,
                    title = if (allMinimalViable) tr(language, "Volle Versionen", "სრული ვერსიები", "恢复完整版本", "Back to full versions", "Versions complètes")
                    else tr(language, "Alle in Minimalversion", "ყველა მინიმალურ ვერსიაზე", "全部改为最小版本", "All to minimal version", "Tout en version minimale"),
                    subtitle = tr(language, "Für Gewohnheiten mit Minimalversion", "მინიმალური ვერსიის მქონე ჩვევებისთვის", "适用于设有最小版本的习惯", "For habits with a minimal version", "Pour les habitudes avec version minimale"),
                    tag = "btn_minimal_viable_all",
                    onClick = onToggleMinimalViableAll
                )
            }
            // The count is inserted into every translation unchanged, with no singular or plural
            // form, so 0 reads as "0 on this day".
            DayOverviewAction(
                icon = Icons.Default.DateRange,
                tint = primaryViolet,
                title = tr(language, "Plan-Ausnahmen", "გეგმის გამონაკლისები", "计划例外", "Schedule exceptions", "Exceptions au planning"),
                subtitle = tr(language, "$scheduleExceptionCount an diesem Tag", "$scheduleExceptionCount ამ დღეს", "当天 $scheduleExceptionCount 个", "$scheduleExceptionCount on this day", "$scheduleExceptionCount ce jour"),
                tag = "btn_schedule_exceptions",
                onClick = onEditScheduleExceptions
            )
            DayOverviewAction(
                icon = Icons.Default.DragHandle,
                tint = primaryViolet,
                title = tr(language, "Reihenfolge ändern", "თანმიმდევრობის შეცვლა", "调整顺序", "Reorder Habits"),
                subtitle = tr(language, "Gewohnheiten und Ordner sortieren", "ჩვევების და საქაღალდეების დალაგება", "排列习惯和文件夹", "Sort habits and folders", "Trier habitudes et dossiers"),
                tag = "btn_reorder_habits",
                onClick = onReorder
            )
        }
    }
}

@Composable
private fun DayOverviewAction(icon: ImageVector, tint: Color, title: String, subtitle: String, tag: String, onClick: () -> Unit) {
    // Passing onClick to Surface makes the whole row one click target; its background is the icon
    // tint at 8% alpha, so each row takes on a light shade of its icon colour.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().testTag(tag),
        shape = RoundedCornerShape(16.dp),
        color = tint.copy(alpha = 0.08f)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon is decorative (no content description); the title and subtitle carry the
            // meaning.
            Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = tint)
            Spacer(modifier = Modifier.width(14.dp))
            Column {
                Text(text = title, style = MaterialTheme.typography.bodyLarge, color = textPrimary, fontWeight = FontWeight.SemiBold)
                Text(text = subtitle, style = MaterialTheme.typography.bodySmall, color = textSecondary)
            }
        }
    }
}
