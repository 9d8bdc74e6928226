package com.example

/** Unit words the create screens offer, per language: de, ka, zh, en, fr. */
private val knownUnits = listOf(
    listOf("Mal", "ჯერ", "次", "Times", "Fois"),
    listOf("Minuten", "წუთი", "分钟", "Minutes", "Minutes"),
    listOf("Stunden", "საათი", "小时", "Hours", "Heures"),
    listOf("Tassen", "ჭიქა", "杯", "Cups", "Tasses"),
    listOf("Zigaretten", "სიგარეტი", "支", "Cigarettes", "Cigarettes"),
    listOf("Liter", "ლიტრი", "升", "Liters", "Litres"),
    listOf("Seiten", "გვერდი", "页", "Pages", "Pages"),
    listOf("km", "კმ", "公里", "km", "km"),
)

/**
 * A habit's unit in [language]: a unit saved in another language (e.g. "Mal", "times") is shown
 * in the current one; any other unit is returned as it is.
 */
fun getLocalizedUnit(unit: String, language: String): String {
    val word = unit.trim()
    val forms = knownUnits.firstOrNull { forms -> forms.any { it.equals(word, ignoreCase = true) } } ?: return unit
    return tr(language, forms[0], forms[1], forms[2], forms[3], forms[4])
}
