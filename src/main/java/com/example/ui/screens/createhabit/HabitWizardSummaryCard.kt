/*
 * Builds a read-only summary card for the habit-creation wizard from the wizard's current field
 * values, with an icon circle on the left and three single-line texts on the right. It first
 * derives three strings: a schedule summary from frequency and its related parameters, a target
 * summary from type, value and unit, and a goal label from isNegative. It then lays them out in a
 * Card. Every color depends on LocalEInkMode, where fixed colors replace the alpha-blended tints
 * of activeColor. Nothing is stored, so the card is recomputed from its arguments on each
 * recomposition.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Only the parameters that match the chosen frequency and specificType are read. For example,
 * timesWeekly is ignored unless frequency is "TIMES_WEEKLY", so the other values may be stale. An
 * unrecognised frequency is shown as its raw string.
 */
@Composable
fun HabitWizardSummaryCard(
    language: String,
    name: String,
    selectedIcon: String,
    activeColor: Color,
    isNegative: Boolean,
    type: String,
    targetValueStr: String,
    unit: String,
    frequency: String,
    timesWeekly: Int,
    targetDaysPerMonth: Int,
    targetDaysPerYear: Int,
    specificType: String,
    specificDaysSet: Set<Int>,
    selectedMonthDays: Set<Int>,
    selectedYearDays: Set<String>,
    intervalDays: Int,
    startDateStr: String,
    modifier: Modifier = Modifier
) {
    // This is read once so the accent, background, border and icon colors below all agree on the
    // mode.
    val isEInk = com.example.ui.theme.LocalEInkMode.current
    // This is used only for the second text line, while the icon, border and background pick their
    // e-ink colors separately.
    val effectiveAccent = if (isEInk) androidx.compose.ui.graphics.Color(0xFF111115) else activeColor

    // Day-of-week names mapping
    val dayNameMap = mapOf(
        1 to tr(language, "Mo", "ორშ", "一", "Mon", "Lu"),
        2 to tr(language, "Di", "სამ", "二", "Tue", "Ma"),
        3 to tr(language, "Mi", "ოთხ", "三", "Wed", "Me"),
        4 to tr(language, "Do", "ხუთ", "四", "Thu", "Je"),
        5 to tr(language, "Fr", "პარ", "五", "Fri", "Ve"),
        6 to tr(language, "Sa", "შაბ", "六", "Sat", "Sa"),
        7 to tr(language, "So", "კვი", "日", "Sun", "Di")
    )

    // Build frequency summary
    val freqSummary = when (frequency) {
        "DAILY" -> tr(language, "Täglich", "ყოველდღე", "每天", "Daily", "Quotidien")
        "INTERVAL" -> tr(language, "Alle $intervalDays Tage", "ყოველ $intervalDays დღეში", "每 $intervalDays 天", "Every $intervalDays days", "Tous les $intervalDays j.")
        "TIMES_WEEKLY" -> tr(language, "${timesWeekly}× / Woche", "${timesWeekly}× კვირაში", "每周 $timesWeekly 次", "${timesWeekly}× / week", "${timesWeekly}× / sem.")
        "TIMES_MONTHLY" -> tr(language, "${targetDaysPerMonth}× / Monat", "${targetDaysPerMonth}× თვეში", "每月 $targetDaysPerMonth 次", "${targetDaysPerMonth}× / month", "${targetDaysPerMonth}× / mois")
        "TIMES_YEARLY" -> tr(language, "${targetDaysPerYear}× / Jahr", "${targetDaysPerYear}× წელში", "每年 $targetDaysPerYear 次", "${targetDaysPerYear}× / year", "${targetDaysPerYear}× / an")
        "SPECIFIC" -> {
            // Any specificType other than "MONTH" or "YEAR", including an empty string, falls
            // through to the weekday branch.
            when {
                // Month and year choices are shown only as counts, not as the dates themselves.
                // For example, selectedMonthDays {1, 15} gives a count of 2.
                specificType == "MONTH" -> tr(language, "${selectedMonthDays.size} Monatstag(e)", "${selectedMonthDays.size} დღე თვეში", "每月 ${selectedMonthDays.size} 天", "${selectedMonthDays.size} month day(s)", "${selectedMonthDays.size} jour(s)/mois")
                specificType == "YEAR" -> tr(language, "${selectedYearDays.size} Jahrestag(e)", "${selectedYearDays.size} დღე წელში", "每年 ${selectedYearDays.size} 天", "${selectedYearDays.size} year date(s)", "${selectedYearDays.size} date(s)/an")
                else -> {
                    // Weekdays
                    val dayNames = specificDaysSet.sorted().mapNotNull { dayNameMap[it] }
                    // Days are sorted ascending, so {5, 1} lists the names for 1 and then 5.
                    // Numbers outside 1..7 are dropped by mapNotNull, and if none remain the blank
                    // join falls back to a generic weekdays label.
                    dayNames.joinToString(", ").ifBlank { tr(language, "Wochentage", "დღეები", "固定日期", "Weekdays", "Jours") }
                }
            }
        }
        else -> frequency
    }

    // Build target summary
    val targetSummary = when (type) {
        "NUMBER" -> {
            // A blank value is shown as 1, so an empty value with unit " km " yields "1 km". The
            // value string is not otherwise parsed or checked.
            val val_ = targetValueStr.ifBlank { "1" }
            // Trimming makes a whitespace-only unit count as empty, so no trailing space is
            // appended.
            val u = unit.trim()
            if (u.isNotEmpty()) "$val_ $u" else val_
        }
        else -> tr(language, "Abhaken", "მონიშვნა", "打卡", "Checkmark", "Cocher")
    }

    // Only isNegative picks the quit or build label, whatever the type.
    val goalType = if (isNegative) tr(language, "Abgewöhnen", "თავის დანებება", "戒除", "Quit", "Arrêter")
                   else tr(language, "Aufbauen", "აშენება", "养成", "Build", "Construire")

    // Outside e-ink mode, the fill is activeColor at 8% alpha and the border is activeColor at
    // 40%, so the card follows the chosen color.
    val summaryBackground = if (isEInk) com.example.ui.theme.appCard else activeColor.copy(alpha = 0.08f)
    val summaryBorderColor = if (isEInk) androidx.compose.ui.graphics.Color(0xFF111115) else activeColor.copy(alpha = 0.4f)

    // The testTag gives UI tests a stable handle. The border is 1.5 dp in e-ink mode and 1.2 dp
    // otherwise.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .testTag("habit_wizard_summary_card"),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = summaryBackground),
        border = BorderStroke(if (isEInk) 1.5.dp else 1.2.dp, summaryBorderColor)
    ) {
        // The icon circle and text column sit 12 dp apart inside 14 dp padding, and the column
        // takes the remaining width through weight(1f).
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Icon circle
            val iconBg = if (isEInk) androidx.compose.ui.graphics.Color(0xFF111115) else activeColor.copy(alpha = 0.2f)
            // The clip must come before the background so the fill is drawn as a circle and not a
            // square.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(iconBg),
                contentAlignment = Alignment.Center
            ) {
                // In e-ink mode the icon is white over the fixed e-ink fill; otherwise it is
                // activeColor over its own 20% tint.
                val icColor = if (isEInk) androidx.compose.ui.graphics.Color.White else activeColor
                // With a null contentDescription, accessibility services skip the icon, and the
                // name text carries the meaning.
                Icon(
                    imageVector = HabitIconMapping.getIcon(selectedIcon),
                    contentDescription = null,
                    tint = icColor,
                    modifier = Modifier.size(24.dp)
                )
            }

            // Text info column
            Column(
                verticalArrangement = Arrangement.spacedBy(3.dp),
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start
            ) {
                // Line 1: Habit name
                val nameDisplay = if (name.isBlank())
                    // A blank name, whether empty or spaces only, shows a placeholder instead of
                    // an empty line.
                    tr(language, "Deine Gewohnheit", "შენი ჩვევა", "你的习惯", "Your Habit", "Votre habitude")
                else name

                // Each of the three lines is limited to one line with an ellipsis, so a long name
                // or a long weekday list is cut off instead of making the card taller.
                Text(
                    text = nameDisplay,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // Line 2: Goal type and target summary
                Text(
                    text = "$goalType · $targetSummary",
                    style = MaterialTheme.typography.bodySmall,
                    color = effectiveAccent,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // Line 3: Schedule details and start date
                Text(
                    text = "$freqSummary · ${tr(language, "ab", "დან", "自", "from", "dès")} $startDateStr",
                    style = MaterialTheme.typography.labelSmall,
                    color = textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
