/*
 * Builds the candidate insight cards for one day and chooses one of them. generateInsights tests a
 * fixed series of rules against the habits, their logs and figures supplied by the caller, and
 * each rule adds at most one SmartInsight with its own base priority. It then lowers the priority
 * of types shown on one of the three previous days. selectBestInsight picks the highest priority
 * with a date-seeded tie-break, and recordInsightTypeShown stores the date a type was chosen,
 * which later generateInsights calls read back from shared preferences.
 */
package com.example

import android.content.Context
import com.example.data.Habit
import com.example.data.HabitCalculationEngine
import com.example.data.HabitLog
import com.example.data.PeriodicStreakCalculator
import com.example.data.habitStartLocalDate
import com.example.data.isHabitActiveOnDate
import com.example.data.isLogCompleted
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/** The icon an insight is drawn with; SmartInsightCard maps each to a drawable and a tint. */
enum class SmartInsightIconType {
    REVIEW, COMPLETION, BOLT, TRENDING_UP, FIRE, TARGET, STAR, SPARKLE, LIGHTBULB, TRENDING_DOWN, DATE_RANGE, CHART, ARROW_UP
}

/** One insight. A review prompt carries the year, and for a monthly review the month, it opens. */
data class SmartInsight(
    val type: String,
    val text: String,
    val iconType: SmartInsightIconType,
    val priority: Int,
    val isReviewPrompt: Boolean = false,
    val reviewYear: Int? = null,
    val reviewMonth: Int? = null
)

/** Computes the insights of the day from habits and logs and picks the one to show. */
object SmartInsightEngine {
    /**
     * This file holds the last-shown date of each type, written by recordInsightTypeShown and read
     * in generateInsights.
     */
    private const val PREFS_NAME = "habit_app_prefs"
    /**
     * The insight type is appended to this prefix, as in "smart_insight_shown_POWER_DAY", and the
     * stored value is an ISO date.
     */
    private const val KEY_SHOWN_PREFIX = "smart_insight_shown_"
    private const val UNLOCK_DAYS = 7

    /** "November 2026", in Chinese "2026年十一月". */
    internal fun monthLabel(date: LocalDate, language: String): String {
        // FULL_STANDALONE gives the month name as used on its own, which in some languages differs
        // from the form used inside a full date.
        val name = date.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale.forLanguageTag(language))
        return if (language == "zh") "${date.year}年$name" else "$name ${date.year}"
    }

    /** Insights unlock once entries exist on [UNLOCK_DAYS] different days. */
    fun hasUnlockedSmartInsights(logs: List<HabitLog>): Boolean =
        logs.filter { !it.isPaused && it.value != 0f }.map { it.date }.distinct().size >= UNLOCK_DAYS

    /**
     * All insights that hold on [dateString]. With [isMonthEndWindow] the review of the month just
     * ended is offered during the first week of the next month; the year's review during the first
     * week of January. Reviews in [dismissedReviews] ("monthly_Y_M", "yearly_Y") are left out.
     */
    fun generateInsights(
        context: Context,
        habits: List<Habit>,
        logs: List<HabitLog>,
        language: String,
        userName: String,
        dateString: String,
        currentStreak: Int,
        completionRate: Int,
        dismissedReviews: Set<String>,
        isMonthEndWindow: Boolean
    ): List<SmartInsight> {
        // An unparseable date produces no insights at all instead of an exception.
        val today = runCatching { LocalDate.parse(dateString) }.getOrNull() ?: return emptyList()
        val locale = Locale.forLanguageTag(language)
        val habitsById = habits.associateBy { it.id }
        // Completion dates up to and including today, leaving out paused entries, logs with value
        // -1 and logs whose habit is not in habits. Each completed log adds one date, so a day
        // with three completed habits appears three times.
        val doneDates = logs.filter { l ->
            l.date <= dateString && !l.isPaused && l.value != -1f && habitsById[l.habitId]?.let { isLogCompleted(it, l) } == true
        }.mapNotNull { runCatching { LocalDate.parse(it.date) }.getOrNull() }
        // Archived habits and finishable habits whose goal is complete are left out.
        val active = habits.filter { !it.isArchived && !(it.isFinishable && it.isCompletedGoal) }
        val logsByHabit = logs.groupBy { it.habitId }
        // Day-based habits; periodic ones count in weeks, months or years.
        val daily = active.filter { !PeriodicStreakCalculator.isPeriodicHabit(it) }
        val out = mutableListOf<SmartInsight>()
        // add builds the non-review insights and leaves the review fields at their defaults.
        fun add(type: String, icon: SmartInsightIconType, priority: Int, text: String) {
            out.add(SmartInsight(type, text, icon, priority))
        }

        // The previous month's prompt appears only on days 1 to 7. On 2025-01-05 it looks at
        // December 2024 and the key "monthly_2024_12", which has no zero padding.
        if (isMonthEndWindow && today.dayOfMonth <= 7) {
            val m = today.minusMonths(1)
            // Needs at least one completion inside that month.
            if ("monthly_${m.year}_${m.monthValue}" !in dismissedReviews && doneDates.any { it.year == m.year && it.month == m.month }) {
                val month = monthLabel(m, language)
                out.add(SmartInsight("MONTHLY_REVIEW", tr(language,
                    "Dein Monatsrückblick für $month ist fertig. Tippe, um ihn zu öffnen.",
                    "$month-ის შენი თვის მიმოხილვა მზადაა. შეეხე გასახსნელად.",
                    "你的 $month 月度回顾已就绪，点击查看。",
                    "Your monthly review for $month is ready. Tap to open it.",
                    "Votre rétrospective mensuelle de $month est prête. Touchez pour l'ouvrir."
                ), SmartInsightIconType.REVIEW, 90, true, m.year, m.monthValue))
            }
        }
        val lastYear = today.year - 1
        // The yearly prompt ignores isMonthEndWindow and needs a completion dated in last year.
        if (today.monthValue == 1 && today.dayOfMonth <= 7 && "yearly_$lastYear" !in dismissedReviews && doneDates.any { it.year == lastYear }) {
            out.add(SmartInsight("YEARLY_REVIEW", tr(language,
                "Dein Jahresrückblick $lastYear ist fertig. Tippe, um ihn zu öffnen.",
                "შენი $lastYear წლის მიმოხილვა მზადაა. შეეხე გასახსნელად.",
                "你的 $lastYear 年度回顾已就绪，点击查看。",
                "Your $lastYear year in review is ready. Tap to open it.",
                "Votre rétrospective $lastYear est prête. Touchez pour l'ouvrir."
            ), SmartInsightIconType.REVIEW, 95, true, lastYear))
        }

        // The streak comes from the caller. From three days on this insight is added, with the
        // user's name leading the text when one is given.
        if (currentStreak >= 3) {
            val who = if (userName.isBlank()) "" else "$userName, "
            add("PERFECT_STREAK", SmartInsightIconType.FIRE, 60, tr(language,
                "${who}$currentStreak perfekte Tage in Folge. Bleib dran!",
                "${who}ზედიზედ $currentStreak იდეალური დღე. გააგრძელე!",
                "${who}已连续 $currentStreak 个完美日，继续保持！",
                "${who}$currentStreak perfect days in a row. Keep the chain going!",
                "${who}$currentStreak jours parfaits d'affilée. Continuez ainsi !"))
        }

        // A habit falling behind: done on less than half of its scheduled days in the last two weeks.
        daily.mapNotNull { h ->
            val hLogs = logsByHabit[h.id].orEmpty()
            // The 14 days before today, not counting today, trimmed to days on or after the
            // habit's start on which it is scheduled and has no paused log.
            val days = (1L..14L).map { today.minusDays(it) }.filter { !it.isBefore(habitStartLocalDate(h)) }
                .map { it.toString() }
                .filter { d -> isHabitActiveOnDate(h, d, hLogs) && hLogs.none { it.date == d && it.isPaused } }
            // Counts the days that have a completed log whose value is not -1.
            val done = days.count { d -> hLogs.any { it.date == d && it.value != -1f && isLogCompleted(h, it) } }
            // Needs at least four scheduled days with fewer than half done. For example, 4 done of
            // 10 gives 8 < 10 and qualifies, while 5 of 10 does not. Among the qualifying habits,
            // the one with the lowest done ratio is named.
            if (days.size >= 4 && done * 2 < days.size) Triple(h, done, days.size) else null
        }.minByOrNull { it.second.toFloat() / it.third }?.let { (h, done, scheduled) ->
            add("FALLING_BEHIND", SmartInsightIconType.TRENDING_DOWN, 55, tr(language,
                "${h.name} fällt zurück: nur an $done von $scheduled geplanten Tagen erledigt.",
                "${h.name} ჩამორჩება: შესრულდა მხოლოდ $done დღეს $scheduled დაგეგმილიდან.",
                "${h.name} 有些落后：最近 $scheduled 个计划日中只完成了 $done 天。",
                "${h.name} is falling behind: done on only $done of its last $scheduled scheduled days.",
                "${h.name} prend du retard : réalisée seulement $done jours sur les $scheduled derniers jours prévus."))
        }

        // The streak is the first element of calculateStreak's result. Only the longest streak
        // among day-based habits is reported, and only if it is at least 5.
        daily.map { it to HabitCalculationEngine.calculateStreak(it, logsByHabit[it.id].orEmpty(), dateString).first }
            .maxByOrNull { it.second }?.takeIf { it.second >= 5 }?.let { (h, n) ->
                add("HABIT_STREAK", SmartInsightIconType.STAR, 50, tr(language,
                    "${h.name}: $n Tage in Folge – deine längste laufende Serie.",
                    "${h.name}: ზედიზედ $n დღე – შენი ყველაზე გრძელი მიმდინარე სერია.",
                    "${h.name}：已连续 $n 天，是你目前最长的连续记录。",
                    "${h.name}: $n days in a row – your longest running streak.",
                    "${h.name} : $n jours d'affilée – votre plus longue série en cours."))
            }

        // Takes finishable habits with a positive total target and computes achieved × 100 /
        // target, truncated; 37 of 50 gives 74. Only values from 50 to 99 count and the highest
        // wins, so 100 % or more is not shown.
        active.filter { it.isFinishable && (it.totalTargetValue ?: 0f) > 0f }
            .map { it to (HabitCalculationEngine.calculateTotalAchievedValue(it, logsByHabit[it.id].orEmpty()) * 100f / it.totalTargetValue!!).toInt() }
            .filter { it.second in 50..99 }.maxByOrNull { it.second }?.let { (h, p) ->
                add("GOAL_PROGRESS", SmartInsightIconType.TARGET, 45, tr(language,
                    "${h.name}: $p % deines Ziels erreicht. Das Ziel ist in Sicht!",
                    "${h.name}: მიზნის $p% მიღწეულია. ფინიში ახლოსაა!",
                    "${h.name}：目标已完成 $p%，终点就在眼前！",
                    "${h.name}: $p% of your goal reached. The finish line is in sight!",
                    "${h.name} : $p % de votre objectif atteint. La ligne d'arrivée est en vue !"))
            }

        // last7 counts completion entries from today and the six days before. prev7 counts the
        // seven days before that, from today minus 13 to today minus 7.
        val last7 = doneDates.count { it.isAfter(today.minusDays(7)) }
        val prev7 = doneDates.count { it.isAfter(today.minusDays(14)) && !it.isAfter(today.minusDays(7)) }
        // Needs a nonzero previous week and a rise of at least three, for example 12 against 9.
        if (prev7 > 0 && last7 >= prev7 + 3) {
            val diff = last7 - prev7
            add("WEEK_TREND", SmartInsightIconType.TRENDING_UP, 40, tr(language,
                "$last7 Erledigungen in den letzten 7 Tagen – $diff mehr als in der Woche davor.",
                "ბოლო 7 დღეში $last7 შესრულება – $diff-ით მეტი, ვიდრე წინა კვირას.",
                "过去 7 天完成 $last7 次，比前一周多 $diff 次。",
                "$last7 completions in the last 7 days – $diff more than the week before.",
                "$last7 réalisations ces 7 derniers jours – $diff de plus que la semaine précédente."))
        }

        // The weekday with the most completions over the last eight weeks.
        doneDates.filter { it.isAfter(today.minusDays(56)) }.takeIf { it.size >= 10 }
            ?.groupingBy { it.dayOfWeek }?.eachCount()?.maxByOrNull { it.value }?.key?.let { dow ->
                val day = dow.getDisplayName(TextStyle.FULL, locale)
                // Needs at least 10 completion entries in the 56 days up to today. A tie between
                // weekdays goes to whichever entry maxByOrNull meets first.
                add("POWER_DAY", SmartInsightIconType.BOLT, 35, tr(language,
                    "$day ist dein stärkster Tag: Da erledigst du die meisten Gewohnheiten.",
                    "$day შენი ყველაზე ძლიერი დღეა: ამ დღეს ყველაზე მეტ ჩვევას ასრულებ.",
                    "$day 是你的高效日：这一天你完成的习惯最多。",
                    "$day is your power day: you complete the most habits then.",
                    "Le $day est votre meilleur jour : c'est là que vous accomplissez le plus d'habitudes."))
            }

        // Needs at least two active habits. The strongest is named only if its strength is 60 or
        // more.
        if (active.size >= 2) {
            active.map { it to HabitCalculationEngine.calculateHabitStrength(it, logsByHabit[it.id].orEmpty(), dateString) }
                .maxByOrNull { it.second }?.takeIf { it.second >= 60 }?.let { (h, s) ->
                    add("STRONGEST_HABIT", SmartInsightIconType.ARROW_UP, 30, tr(language,
                        "${h.name} ist deine stärkste Gewohnheit mit $s % Stärke.",
                        "${h.name} შენი ყველაზე ძლიერი ჩვევაა – $s% სიძლიერე.",
                        "${h.name} 是你最稳固的习惯，强度 $s%。",
                        "${h.name} is your strongest habit at $s% strength.",
                        "${h.name} est votre habitude la plus solide, avec $s % de force."))
                }
        }

        // A rate of 80 or more adds praise and a rate from 1 to 49 adds a tip. A rate of 0 or from
        // 50 to 79 adds nothing.
        if (completionRate >= 80) {
            add("COMPLETION_RATE", SmartInsightIconType.COMPLETION, 25, tr(language,
                "Du erledigst $completionRate % deiner geplanten Gewohnheiten. Starke Beständigkeit!",
                "შენ ასრულებ დაგეგმილი ჩვევების $completionRate%-ს. შესანიშნავი თანმიმდევრულობა!",
                "你完成了 $completionRate% 的计划习惯，非常稳定！",
                "You complete $completionRate% of your scheduled habits. Outstanding consistency!",
                "Vous accomplissez $completionRate % de vos habitudes prévues. Une régularité remarquable !"))
        } else if (completionRate in 1..49) {
            add("COMPLETION_TIP", SmartInsightIconType.LIGHTBULB, 20, tr(language,
                "Deine Erfolgsquote liegt bei $completionRate %. An schweren Tagen hält schon die Minimalversion eine Gewohnheit am Leben.",
                "შენი შესრულების მაჩვენებელია $completionRate%. რთულ დღეებში მინიმალური ვერსიაც კი ინარჩუნებს ჩვევას.",
                "你的完成率为 $completionRate%。状态不好的日子里，完成最小版本也能让习惯延续下去。",
                "Your completion rate is $completionRate%. On hard days, the minimal version still keeps a habit alive.",
                "Votre taux de réussite est de $completionRate %. Les jours difficiles, la version minimale suffit à garder une habitude en vie."))
        }

        // Types shown on one of the three days before today step back, so the card varies.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A type last shown one to three days before today loses 40 priority, so POWER_DAY shown
        // yesterday drops from 35 to -5. A type shown today keeps its priority, so the pick stays
        // the same all day, and review prompts are never lowered.
        return out.map { insight ->
            val shown = prefs.getString(KEY_SHOWN_PREFIX + insight.type, null)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            if (!insight.isReviewPrompt && shown != null && shown.isBefore(today) && !shown.isBefore(today.minusDays(3))) {
                insight.copy(priority = insight.priority - 40)
            } else insight
        }
    }

    /** The insight with the highest priority; ties go by a per-day order, so the pick holds all day. */
    fun selectBestInsight(insights: List<SmartInsight>, dateString: String): SmartInsight? =
        insights.maxWithOrNull(compareBy<SmartInsight> { it.priority }.thenBy { (it.type + dateString).hashCode() })

    /**
     * Overwrites the type's last-shown date. apply writes to disk in the background, so this call
     * does not block.
     */
    fun recordInsightTypeShown(context: Context, type: String, dateString: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_SHOWN_PREFIX + type, dateString).apply()
    }
}
