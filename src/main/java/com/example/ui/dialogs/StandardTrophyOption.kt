package com.example.ui.dialogs

import com.example.data.AchievementEvaluator
import com.example.tr

/** A trophy a milestone reward can be coupled to; id is the reward's trophyId. */
data class StandardTrophyOption(
    val id: String,
    val type: String,
    val tier: String,
    val titleDe: String,
    val titleKa: String,
    val titleZh: String,
    val titleEn: String,
    val titleFr: String
) {
    fun getLocalizedTitle(language: String) = tr(language, titleDe, titleKa, titleZh, titleEn, titleFr)
}

// The trophies initAchievementObserver unlocks coupled rewards by.
val STANDARD_TROPHIES: List<StandardTrophyOption> = listOf(
    "STREAK" to AchievementEvaluator.STREAK_TIERS.take(4),
    "PERFECT_DAYS" to AchievementEvaluator.PERFECT_DAYS_TIERS.take(3),
    "COMPLETIONS" to AchievementEvaluator.COMPLETION_TIERS.take(4)
).flatMap { (type, tiers) ->
    tiers.map {
        StandardTrophyOption(it.tier, type, it.tier, it.title("de"), it.title("ka"), it.title("zh"), it.title("en"), it.title("fr"))
    }
}
