/*
 * Lists every month that has logged entries, grouped under its year, in a bottom sheet. The month
 * list is derived from all logs and recomputed when they change. Each year gets an entry for its
 * yearly review, followed by its months. A tap hands the chosen year, or the year and month, to
 * the view model and closes the sheet. An info button opens an ExplanationDialog over the sheet.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.setDeepLinkReviewMonth
import com.example.ui.setDeepLinkReviewYear
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.textPrimary
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/**
 * Every month with entries and its year, newest first. A tap opens that review the way a review
 * notification does (through the view model's deep link) and closes the archive.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReviewArchiveDialog(viewModel: HabitsViewModel, language: String, onDismiss: () -> Unit) {
    val logs by viewModel.allLogs.collectAsStateWithLifecycle()
    var showInfo by remember { mutableStateOf(false) }
    // Only logs that are not paused and have a non-zero value count. Each date's first seven
    // characters are parsed as a month, so "2024-03-15" becomes 2024-03. This assumes dates start
    // with yyyy-MM, since YearMonth.parse throws otherwise. Sorting before groupBy keeps the
    // insertion order, so both years and months come out newest first.
    val monthsByYear = remember(logs) {
        logs.filter { !it.isPaused && it.value != 0f }.map { YearMonth.parse(it.date.take(7)) }.distinct().sortedDescending().groupBy { it.year }
    }
    val title = tr(language, "Rückblick-Archiv", "მიმოხილვების არქივი", "回顾存档", "Review Archive", "Archives des bilans")
    // skipPartiallyExpanded opens the sheet at full height straight away.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), dragHandle = `ComposableSingletons$ReviewArchiveDialogKt`.dragHandle, containerColor = appBg) {
        LazyColumn(
            modifier = Modifier.padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The header is always the first item, even when the list is empty.
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(title, color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                    IconButton(onClick = { showInfo = true }, content = `ComposableSingletons$ReviewArchiveDialogKt`.infoIcon)
                }
            }
            // With no qualifying logs, only the header and this hint are shown.
            if (monthsByYear.isEmpty()) {
                item {
                    Text(
                        tr(language, "Noch keine Rückblicke – trag deine ersten Gewohnheiten ein.", "მიმოხილვები ჯერ არ არის – შეიტანე პირველი ჩვევები.", "还没有回顾——先记录你的第一个习惯吧。", "No reviews yet – log your first habits.", "Pas encore de bilan – enregistrez vos premières habitudes."),
                        color = textPrimary
                    )
                }
            }
            // For each year, its yearly entry comes before its months. The keys "year_2024" and
            // "2024-03" never collide, and months are distinct, so every LazyColumn key is unique.
            monthsByYear.forEach { (year, months) ->
                item(key = "year_$year") {
                    ArchiveEntry("✨ " + tr(language, "Jahresrückblick $year", "$year წლის მიმოხილვა", "$year 年度回顾", "$year Year in Review", "Bilan de l'année $year"), "archive_year_$year") {
                        // The year is handed to the view model before the sheet closes.
                        viewModel.setDeepLinkReviewYear(year)
                        onDismiss()
                    }
                }
                items(months, key = { it.toString() }) { yearMonth ->
                    val name = yearMonth.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale(language)).replaceFirstChar { it.uppercase() }
                    ArchiveEntry("📅 $name ${yearMonth.year}", "archive_month_${yearMonth.year}_${yearMonth.monthValue}") {
                        // The month is passed as a (year, month 1-12) pair, for example 2024 to 3.
                        viewModel.setDeepLinkReviewMonth(yearMonth.year to yearMonth.monthValue)
                        onDismiss()
                    }
                }
            }
        }
    }
    // The info dialog is drawn outside the sheet's content, and closing it leaves the sheet open.
    if (showInfo) {
        ExplanationDialog(
            title = title,
            text = tr(
                language,
                "Hier liegen alle Monats- und Jahresrückblicke der Zeit, in der du Gewohnheiten eingetragen hast. Tippe auf einen Eintrag, um ihn zu öffnen.",
                "აქ არის ყველა თვისა და წლის მიმოხილვა იმ პერიოდისთვის, როცა ჩვევებს იწერდი. შეეხე ჩანაწერს მის გასახსნელად.",
                "这里保存着你记录习惯期间的所有月度和年度回顾。点击条目即可打开。",
                "All monthly and yearly reviews of the time you logged habits are kept here. Tap an entry to open it.",
                "Tous les bilans mensuels et annuels de la période où vous avez suivi vos habitudes sont ici. Touchez une entrée pour l'ouvrir."
            ),
            onDismiss = { showInfo = false }
        )
    }
}

/**
 * A full-width card with a rounded border that is clickable as a whole. The tag lets UI tests find
 * each year or month entry.
 */
@Composable
private fun ArchiveEntry(label: String, tag: String, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().border(1.dp, appBorder, RoundedCornerShape(12.dp)).clickable(onClick = onClick).testTag(tag),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Text(label, color = textPrimary, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(16.dp))
    }
}
