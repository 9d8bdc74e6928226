package com.example.ui.components

import com.example.tr

/** Word for a habit strength score (0..100), on the same 35 / 70 steps as the strength colours. */
fun getStrengthLabel(strength: Int, language: String): String = when {
    strength < 35 -> tr(language, "Schwach", "სუსტი", "薄弱", "Weak", "Faible")
    strength < 70 -> tr(language, "Im Aufbau", "ვითარდება", "成长中", "Building", "En progression")
    else -> tr(language, "Stark", "ძლიერი", "稳固", "Strong", "Solide")
}
