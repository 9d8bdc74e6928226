package com.example

/**
 * Picks the text for [language]. Every other language gets English; French without its own text
 * is looked up by the English one in FRENCH_TRANSLATIONS_PART1.
 */
fun tr(language: String, de: String, en: String): String = when (language) {
    "de" -> de
    "fr" -> FRENCH_TRANSLATIONS_PART1[en] ?: en
    else -> en
}

fun tr(language: String, de: String, ka: String, zh: String, en: String, fr: String? = null): String = when (language) {
    "de" -> de
    "ka" -> ka
    "zh" -> zh
    "fr" -> fr ?: FRENCH_TRANSLATIONS_PART1[en] ?: en
    else -> en
}
