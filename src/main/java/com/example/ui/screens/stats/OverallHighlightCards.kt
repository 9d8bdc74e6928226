/*
 * Builds two stats-screen cards from precomputed data: one shows perfect-day figures taken from a
 * PerfectDaysStats, the other picks the strongest and the weakest habit by strength from a list of
 * HabitStatModel. Both wrap their content in StatsCard, handing it an icon, an upper-case label, a
 * title and an explanation text, each passed through tr as five translations with the language
 * code, and forward onExplanationClick unchanged. Each highlight is drawn by the private FocusRow,
 * which replaces the row colour with a fixed dark tint in e-ink mode.
 */
package com.example.ui.screens.stats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.HabitStatModel
import com.example.data.PerfectDaysStats
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.components.StatTile
import com.example.ui.components.StatsCard
import com.example.ui.components.getStrengthLabel
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.habitOrange
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

/** Perfect days (every scheduled habit done): current and best run, count in 180 days, overall rate. */
@Composable
fun OverallPerfectDaysCard(
    stats: PerfectDaysStats,
    language: String,
    accentColorArgb: Color,
    onExplanationClick: (String, String) -> Unit
) {
    // Arguments go to StatsCard in order: icon, upper-case label, title, explanation text, the
    // explanation callback and the accent colour; the trailing lambda is the card body.
    StatsCard(
        R.drawable.ic_star,
        tr(language, "PERFEKTE TAGE", "იდეალური დღეები", "完美日", "PERFECT DAYS", "JOURS PARFAITS"),
        tr(language, "Perfekte Tage", "იდეალური დღეები", "完美日", "Perfect Days", "Jours parfaits"),
        tr(
            language,
            "Ein perfekter Tag ist ein Tag, an dem alle geplanten Gewohnheiten erledigt sind. Gezeigt werden die aktuelle und die beste Serie solcher Tage, ihre Anzahl in den letzten 180 Tagen und deine gesamte Erfüllungsquote.",
            "იდეალური დღე არის დღე, როცა ყველა დაგეგმილი ჩვევა შესრულებულია. ნაჩვენებია მიმდინარე და საუკეთესო სერია, მათი რაოდენობა ბოლო 180 დღეში და შესრულების საერთო მაჩვენებელი.",
            "完美日是指当天所有计划的习惯都已完成。这里显示当前和最佳连续完美日、最近180天内的完美日数量以及总体完成率。",
            "A perfect day is a day on which every scheduled habit is done. Shown are your current and best run of such days, how many you had in the last 180 days and your overall completion rate.",
            "Un jour parfait est un jour où toutes les habitudes prévues sont faites. Sont affichés la série actuelle et la meilleure, leur nombre sur 180 jours et votre taux de réussite global."
        ),
        onExplanationClick,
        accentColorArgb
    ) {
        // Each of the four tiles has weight 1f, so together they take the whole width in equal
        // quarters and SpaceEvenly has no leftover space to spread.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // The values are shown as plain string templates with no formatting, so a streak of 0
            // appears as "0".
            StatTile("${stats.currentStreak}", tr(language, "Aktuell", "მიმდინარე", "当前", "Current", "Actuelle"), Modifier.weight(1f))
            StatTile("${stats.bestStreak}", tr(language, "Rekord", "რეკორდი", "最佳", "Best", "Record"), Modifier.weight(1f))
            StatTile("${stats.perfectDaysIn180Days}", tr(language, "In 180 Tagen", "180 დღეში", "180天内", "In 180 days", "Sur 180 j"), Modifier.weight(1f))
            // The rate is shown as-is with a percent sign appended; no scaling or rounding happens
            // here.
            StatTile("${stats.completionRatePercent}%", tr(language, "Quote", "მაჩვენებელი", "完成率", "Rate", "Taux"), Modifier.weight(1f))
        }
    }
}

/** The strongest habit and the one that needs the most attention, by strength. */
@Composable
fun OverallFocusHighlightsCard(
    habitsWithStats: List<HabitStatModel>,
    language: String,
    onExplanationClick: (String, String) -> Unit
) {
    // An empty list renders no card at all; the early return is also needed because maxBy and
    // minBy throw on an empty collection.
    if (habitsWithStats.isEmpty()) return
    // maxBy and minBy keep the first element among ties: strengths 80, 40, 80 give the first 80 as
    // best and the 40 as focus.
    val best = habitsWithStats.maxBy { it.strength }
    val focus = habitsWithStats.minBy { it.strength }
    // No accent colour is passed here, so StatsCard's own default value for that parameter
    // applies.
    StatsCard(
        R.drawable.ic_target,
        tr(language, "FOKUS", "ფოკუსი", "重点", "FOCUS", "FOCUS"),
        tr(language, "Fokus-Highlights", "ფოკუსის მაჩვენებლები", "重点亮点", "Focus Highlights", "Points forts"),
        tr(
            language,
            "Deine stärkste Gewohnheit und die, die gerade am meisten Aufmerksamkeit braucht, gemessen an ihrer Stärke.",
            "თქვენი ყველაზე ძლიერი ჩვევა და ის, რომელსაც ახლა ყველაზე მეტი ყურადღება სჭირდება, სიძლიერის მიხედვით.",
            "按稳固度衡量，你最稳固的习惯以及目前最需要关注的习惯。",
            "Your strongest habit and the one that needs the most attention right now, measured by strength.",
            "Votre habitude la plus solide et celle qui demande le plus d'attention, selon leur force."
        ),
        onExplanationClick
    ) {
        FocusRow(best, tr(language, "Stärkste Gewohnheit", "ყველაზე ძლიერი", "最稳固", "Strongest habit", "La plus solide"), successGreen, language)
        // Best and focus are the same habit when the list has one entry or when every strength is
        // equal, since both calls then return the first element; the second row is hidden in that
        // case.
        if (focus.habit.id != best.habit.id) {
            FocusRow(focus, tr(language, "Braucht Fokus", "სჭირდება ფოკუსი", "需要关注", "Needs focus", "À travailler"), habitOrange, language)
        }
    }
}

@Composable
private fun FocusRow(stat: HabitStatModel, label: String, color: Color, language: String) {
    // In e-ink mode both rows get the same near-black tint instead of green or orange; the tint is
    // also used for the strength text below.
    val tint = if (LocalEInkMode.current) Color(0xFF111115) else color
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon is decorative (no content description); the habit name in the text column
        // carries the meaning.
        Icon(HabitIconMapping.getIcon(stat.habit.icon), contentDescription = null, tint = tint, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(10.dp))
        // The weighted column takes all width left over after the icon and the strength text,
        // which pushes the strength text to the right edge.
        Column(Modifier.weight(1f)) {
            Text(label, color = textSecondary, style = MaterialTheme.typography.labelSmall)
            Text(stat.habit.name, color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
        }
        // Shows the raw strength number with a percent sign, then the label getStrengthLabel
        // returns for that number in the given language.
        Text("${stat.strength}% · ${getStrengthLabel(stat.strength, language)}", color = tint, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
    }
}
