/*
 * Turns ProfileStats and the stored milestone rewards into the list of achievements reached. Three
 * fixed ladders of tiers are checked against the total completions, the perfect-day streak and
 * each habit's longest streak. Every tier whose target is met adds an entry, so a higher tier
 * comes with all the lower ones. Rewards coupled to a trophy ride along on that trophy's entry,
 * while rewards with their own streak or completion condition add separate entries. All text is
 * picked per language through tr.
 */
package com.example.data

import com.example.tr

/**
 * The achievement tiers and which of them the profile stats unlock. Ids are stable strings, since
 * the view model keeps the ids it has already celebrated in prefs: "COMP_10", "PERF_7",
 * "STREAK_GOLD_<habitId>", "REWARD_<rewardId>". The tier names double as the trophy ids of rewards
 * coupled to a trophy (conditionType "TROPHY_COUPLED").
 */
object AchievementEvaluator {
    /** One tier, reached at [target]; titles in de, ka, zh, en, fr. */
    class Tier(val tier: String, val target: Int, private val titles: List<String>) {
        /**
         * Titles are read by position as de, ka, zh, en, fr, so each list needs at least five
         * entries or title throws IndexOutOfBoundsException.
         */
        fun title(language: String) = tr(language, titles[0], titles[1], titles[2], titles[3], titles[4])
    }

    // The same thresholds as the badges counted in HabitUiEngine.calculateProfileStats.
    val STREAK_TIERS = listOf(
        Tier("WOOD", 7, listOf("Holz", "ხე", "木", "Wood", "Bois")),
        Tier("BRONZE", 14, listOf("Bronze", "ბრინჯაო", "铜", "Bronze", "Bronze")),
        Tier("SILVER", 30, listOf("Silber", "ვერცხლი", "银", "Silver", "Argent")),
        Tier("GOLD", 100, listOf("Gold", "ოქრო", "金", "Gold", "Or")),
        Tier("DIAMOND", 365, listOf("Diamant", "ბრილიანტი", "钻石", "Diamond", "Diamant"))
    )
    /**
     * Checked against stats.totalCompleted.
     */
    val COMPLETION_TIERS = listOf(
        Tier("COMP_10", 10, listOf("Anfänger", "დამწყები", "新手", "Beginner", "Débutant")),
        Tier("COMP_50", 50, listOf("Engagiert", "ერთგული", "坚定", "Committed", "Engagé")),
        Tier("COMP_200", 200, listOf("Eiserner Wille", "რკინის ნება", "钢铁意志", "Iron Will", "Volonté de Fer")),
        Tier("COMP_500", 500, listOf("Meister der Beständigkeit", "თანმიმდევრულობის ოსტატი", "自律大师", "Master of Consistency", "Maître de la régularité")),
        Tier("COMP_1000", 1000, listOf("Legende", "ლეგენდა", "传奇", "Legend", "Légende"))
    )
    /**
     * Checked against stats.perfectDaysStreak, which is a consecutive run rather than a running
     * total.
     */
    val PERFECT_DAYS_TIERS = listOf(
        Tier("PERF_7", 7, listOf("Perfekte Woche", "სრულყოფილი კვირა", "完美一周", "Perfect Week", "Semaine Parfaite")),
        Tier("PERF_30", 30, listOf("Perfekter Monat", "სრულყოფილი თვე", "完美一月", "Perfect Month", "Mois Parfait")),
        Tier("PERF_100", 100, listOf("100 perfekte Tage", "100 სრულყოფილი დღე", "100 个完美日", "100 Perfect Days", "100 Jours Parfaits")),
        Tier("PERF_365", 365, listOf("Perfektes Jahr", "სრულყოფილი წელი", "完美一年", "Perfect Year", "Année Parfaite")),
        Tier("PERF_1000", 1000, listOf("1000 perfekte Tage", "1000 სრულყოფილი დღე", "1000 个完美日", "1000 Perfect Days", "1000 Jours Parfaits"))
    )

    /**
     * The target number is inserted into each sentence as given; the same holds for the two
     * description builders below.
     */
    fun completionsDescription(target: Int, language: String) = tr(
        language,
        "Erreiche insgesamt $target Abschlüsse über alle Gewohnheiten.",
        "დააფიქსირეთ ჯამში $target შესრულება ყველა ჩვევაში.",
        "所有习惯累计完成 $target 次。",
        "Log a total of $target completions across all habits.",
        "Enregistrez un total de $target achèvements toutes habitudes confondues."
    )

    fun perfectDaysDescription(target: Int, language: String) = tr(
        language,
        "Erreiche eine Serie von $target perfekten Tagen in Folge.",
        "მიაღწიეთ ზედიზედ $target სრულყოფილი დღის სერიას.",
        "连续达成 $target 个完美日。",
        "Achieve a streak of $target consecutive perfect days.",
        "Atteignez une série de $target jours parfaits consécutifs."
    )

    fun streakDescription(target: Int, habitName: String, language: String) = tr(
        language,
        "Eine Serie von $target Tagen mit „$habitName“.",
        "$target დღიანი სერია ჩვევით „$habitName“.",
        "“$habitName”连续坚持 $target 天。",
        "A streak of $target days with \"$habitName\".",
        "Une série de $target jours avec « $habitName »."
    )

    /**
     * Every achievement the stats have reached, with the reward that comes with it. A reward
     * coupled to a trophy is shown (and can be claimed) with that trophy; a reward with its own
     * streak or completion count is an achievement of its own once the count is reached, by the
     * same rules initAchievementObserver unlocks it with.
     */
    fun calculateUnlockedAchievementsList(
        stats: ProfileStats,
        language: String,
        rewards: List<MilestoneReward>
    ): List<UnlockedAchievementInfo> {
        // With habitId null, any coupled reward for the trophy matches; with a habit id, only that
        // habit's reward does. If rewards for habits 3 and 5 are both coupled to "GOLD", habit 5's
        // GOLD streak gets habit 5's reward. A completion tier, by contrast, takes the first
        // coupled match in list order.
        fun coupled(trophyId: String, habitId: Int?) = rewards.firstOrNull {
            it.conditionType == "TROPHY_COUPLED" && it.trophyId == trophyId && (habitId == null || it.habitId == habitId)
        }
        // Habit fields stay null for completion and perfect-day entries, and reward fields stay
        // null when no reward matches.
        fun info(id: String, type: String, tier: String, title: String, description: String, habit: Habit?, reward: MilestoneReward?) =
            UnlockedAchievementInfo(
                id, type, tier, title, description, reward?.rewardText, reward?.description,
                habit?.name, habit?.color, habit?.icon, reward?.id
            )

        // Entries come in this order: completions, perfect days, per-habit streaks, then rewards.
        val unlocked = mutableListOf<UnlockedAchievementInfo>()
        // For example, totalCompleted 230 yields COMP_10, COMP_50 and COMP_200.
        COMPLETION_TIERS.filter { stats.totalCompleted >= it.target }.forEach {
            unlocked += info(it.tier, "COMPLETIONS", it.tier, it.title(language), completionsDescription(it.target, language), null, coupled(it.tier, null))
        }
        // For example, perfectDaysStreak 30 yields PERF_7 and PERF_30.
        PERFECT_DAYS_TIERS.filter { stats.perfectDaysStreak >= it.target }.forEach {
            unlocked += info(it.tier, "PERFECT_DAYS", it.tier, it.title(language), perfectDaysDescription(it.target, language), null, coupled(it.tier, null))
        }
        // The habit id is part of the entry id, so the same tier reached by two habits gives two
        // distinct ids.
        for (streak in stats.habitStreaks) {
            val habit = streak.habit
            // For example, longestStreak 100 yields WOOD, BRONZE, SILVER and GOLD for that habit.
            STREAK_TIERS.filter { streak.longestStreak >= it.target }.forEach {
                unlocked += info(
                    "STREAK_${it.tier}_${habit.id}", "STREAK", it.tier, it.title(language),
                    streakDescription(it.target, habit.name, language), habit, coupled(it.tier, habit.id)
                )
            }
        }
        for (reward in rewards) {
            // A reward whose habit has no streak entry in the stats is skipped.
            val streak = stats.habitStreaks.find { it.habit.id == reward.habitId } ?: continue
            // Only STREAK and COMPLETIONS rewards can yield a description; TROPHY_COUPLED and any
            // other type fall to null and are skipped. A STREAK reward with conditionValue 21 is
            // listed at longestStreak 21 but not at 20. COMPLETIONS compares that habit's
            // totalCompletions instead. unlockedAt and isRedeemed are not consulted here.
            val description = when (reward.conditionType) {
                "STREAK" -> if (streak.longestStreak >= reward.conditionValue) tr(
                    language,
                    "${reward.conditionValue} Tage Serie",
                    "${reward.conditionValue} დღის სერია",
                    "${reward.conditionValue} 天连续",
                    "${reward.conditionValue} Day Streak",
                    "Série de ${reward.conditionValue} jours"
                ) else null
                "COMPLETIONS" -> if (streak.totalCompletions >= reward.conditionValue) tr(
                    language,
                    "${reward.conditionValue} Erledigungen",
                    "${reward.conditionValue} შესრულება",
                    "${reward.conditionValue} 次完成",
                    "${reward.conditionValue} Completions",
                    "${reward.conditionValue} réussites"
                ) else null
                else -> null
            } ?: continue
            val title = tr(language, "Belohnung freigeschaltet", "ჯილდო განბლოკილია", "奖励已解锁", "Reward Unlocked", "Récompense débloquée")
            // The condition type fills the tier field, and the id is "REWARD_" plus the reward id.
            unlocked += info("REWARD_${reward.id}", "REWARD", reward.conditionType, title, description, streak.habit, reward)
        }
        return unlocked
    }
}
