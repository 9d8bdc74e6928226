/*
 * Holds fixed, read-only lists of uppercase string keys for habit categories, sound presets and
 * game modes in one shared singleton.
 */
package com.example.data

/**
 * Predefined default static lists of categories, audio presets, app languages and game modes.
 */
object HabitDefaultData {
    /**
     * Ten category keys, with OTHER placed last.
     */
    val PRESET_CATEGORIES = listOf(
        "HEALTH",
        "FITNESS",
        "MINDFULNESS",
        "PRODUCTIVITY",
        "LEARNING",
        "NUTRITION",
        "FINANCE",
        "RELATIONSHIPS",
        "CREATIVITY",
        "OTHER"
    )

    /**
     * Six sound presets, with DEFAULT listed first.
     */
    val DEFAULT_AUDIO_PRESETS = listOf(
        "DEFAULT",
        "GENTLE_BELL",
        "DIGITAL_CHIME",
        "NATURE_POP",
        "SUBTLE_CLICK",
        "RETRO_WIN"
    )

    val DEFAULT_APP_LANGUAGES = listOf(
        "", "", "", "", ""
    )

    /**
     * Only two game modes exist: FREE and STORY.
     */
    val DEFAULT_GAME_MODES = listOf(
        "FREE",
        "STORY"
    )
}
