/*
 * Supplies the explanation texts for the three achievement sections and builds the global
 * achievement lists. Completion tiers are judged on one total. Perfect-day tiers are unlocked by
 * the best run but show the current run as progress. Each list maps one tier table from
 * AchievementEvaluator to Achievement values, in the table's order. Titles and descriptions also
 * come from AchievementEvaluator, while the section texts are written out here in five languages.
 */
package com.example.ui.screens.profile

import com.example.data.AchievementEvaluator
import com.example.tr
import com.example.ui.components.Achievement

/** The global achievement lists of the profile tab and the texts explaining each section. */
object AchievementExplanations {
    /**
     * The day counts are written into these strings and not read from STREAK_TIERS. A change to
     * the tiers needs a matching edit in all five translations. The same holds for the other two
     * texts.
     */
    fun habitStreaksText(language: String) = tr(
        language,
        "Jede Gewohnheit erhält eine Trophäe, wenn ihre längste Serie 7, 14, 30, 100 und 365 Tage in Folge erreicht. Tippe auf eine Trophäe, um deinen Fortschritt zu sehen.",
        "ყოველი ჩვევა იღებს თასს, როცა მისი ყველაზე გრძელი სერია ზედიზედ 7, 14, 30, 100 და 365 დღეს მიაღწევს. შეეხეთ თასს პროგრესის სანახავად.",
        "每个习惯的最长连续记录达到 7、14、30、100 和 365 天时都会获得一个奖杯。点击奖杯查看进度。",
        "Each habit earns a trophy when its longest streak reaches 7, 14, 30, 100 and 365 days in a row. Tap a trophy to see how far you are.",
        "Chaque habitude obtient un trophée lorsque sa plus longue série atteint 7, 14, 30, 100 et 365 jours d'affilée. Touchez un trophée pour voir votre progression."
    )

    /**
     * Its counts must match COMPLETION_TIERS in the same way. The five strings are passed to tr in
     * the same language order as every other tr call here.
     */
    fun completionsText(language: String) = tr(
        language,
        "Jeder erledigte Eintrag einer beliebigen Gewohnheit zählt. Trophäen gibt es bei insgesamt 10, 50, 200, 500 und 1000 Abschlüssen.",
        "ითვლება ნებისმიერი ჩვევის ყოველი შესრულებული ჩანაწერი. თასები იხსნება ჯამში 10, 50, 200, 500 და 1000 შესრულებისას.",
        "任何习惯的每次完成都会计入。累计完成 10、50、200、500 和 1000 次时解锁奖杯。",
        "Every completed entry of any habit counts. Trophies unlock at 10, 50, 200, 500 and 1000 completions in total.",
        "Chaque réussite de n'importe quelle habitude compte. Les trophées se débloquent à 10, 50, 200, 500 et 1000 réussites au total."
    )

    fun perfectDaysText(language: String) = tr(
        language,
        "Ein perfekter Tag ist ein Tag, an dem du alle dafür geplanten Gewohnheiten erledigt hast. Trophäen gibt es, wenn deine beste Serie perfekter Tage 7, 30, 100, 365 und 1000 Tage erreicht; der Balken zeigt deine aktuelle Serie.",
        "სრულყოფილი დღე არის დღე, როცა შეასრულეთ ამ დღისთვის დაგეგმილი ყველა ჩვევა. თასები იხსნება, როცა სრულყოფილი დღეების საუკეთესო სერია 7, 30, 100, 365 და 1000 დღეს მიაღწევს; ზოლი აჩვენებს მიმდინარე სერიას.",
        "完美日是指当天计划的所有习惯都已完成。当你最长的连续完美日达到 7、30、100、365 和 1000 天时解锁奖杯；进度条显示当前的连续天数。",
        "A perfect day is a day on which you completed every habit scheduled for it. Trophies unlock when your best run of perfect days reaches 7, 30, 100, 365 and 1000 days; the bar shows your current run.",
        "Un jour parfait est un jour où vous avez accompli toutes les habitudes prévues. Les trophées se débloquent lorsque votre meilleure série de jours parfaits atteint 7, 30, 100, 365 et 1000 jours ; la barre montre votre série actuelle."
    )

    /**
     * currentValue is capped at each tier's target. With 120 completions, a 50 tier shows 50 of 50
     * and is unlocked, while a 200 tier shows 120 of 200.
     */
    fun getCompletionsAchievements(totalCompletions: Int, language: String): List<Achievement> =
        AchievementEvaluator.COMPLETION_TIERS.map {
            Achievement(
                type = "COMPLETIONS",
                tier = it.tier,
                title = it.title(language),
                description = AchievementEvaluator.completionsDescription(it.target, language),
                targetValue = it.target,
                currentValue = minOf(totalCompletions, it.target),
                isUnlocked = totalCompletions >= it.target
            )
        }

    // A tier is kept once the best run reached it; locked tiers show the current run as progress.
    fun getPerfectDaysAchievements(bestStreak: Int, currentStreak: Int, language: String): List<Achievement> =
        AchievementEvaluator.PERFECT_DAYS_TIERS.map {
            // With a best run of 40 and a current run of 5, a 30 tier is unlocked and shows 30. A
            // 100 tier stays locked and shows 5 of 100.
            val isUnlocked = bestStreak >= it.target
            Achievement(
                type = "PERFECT_DAYS",
                tier = it.tier,
                title = it.title(language),
                description = AchievementEvaluator.perfectDaysDescription(it.target, language),
                targetValue = it.target,
                currentValue = if (isUnlocked) it.target else minOf(currentStreak, it.target),
                isUnlocked = isUnlocked
            )
        }
}
