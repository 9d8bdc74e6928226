/*
 * Holds the app's colours as top-level Compose state: three private palettes, the current values
 * read by the screens, and two functions that are the only writers, since every setter is private
 * to this file. updateThemeColors copies one palette into the state and records whether e-ink is
 * on. updateAccentColors then sets the accent pair, but does nothing while e-ink is on. The
 * derived getters recompute on each read, so they follow whichever palette and accent are current.
 */
package com.example.ui.theme

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.example.ui.HabitIconMapping

/** Whether the e-ink theme (black on white, no colour) is on. */
val LocalEInkMode = compositionLocalOf { false }

/**
 * One complete set of theme colours; updateThemeColors copies every field, so a new colour needs a
 * field here, a value in each palette and a line there.
 */
private class Palette(
    val bg: Color, val card: Color, val surface: Color, val border: Color, val track: Color,
    val text: Color, val textSecondary: Color, val textTertiary: Color, val textMuted: Color,
    val success: Color, val failed: Color, val error: Color
)

private val DarkPalette = Palette(
    bg = Color(0xFF0F0F14), card = Color(0xFF1C1C24), surface = Color(0xFF24242E), border = Color(0xFF2E2E3A),
    track = Color(0xFF2A2A36), text = Color(0xFFF4F4F8), textSecondary = Color(0xFFA8A8B8),
    textTertiary = Color(0xFF7C7C8C), textMuted = Color(0xFF62626E),
    success = Color(0xFF2EB85C), failed = Color(0xFFE5484D), error = Color(0xFFFF5A5F)
)
private val LightPalette = Palette(
    bg = Color(0xFFF4F4F8), card = Color(0xFFFFFFFF), surface = Color(0xFFECECF2), border = Color(0xFFDCDCE6),
    track = Color(0xFFE4E4EC), text = Color(0xFF1C1C24), textSecondary = Color(0xFF5C5C6C),
    textTertiary = Color(0xFF7C7C8C), textMuted = Color(0xFF9A9AA8),
    success = Color(0xFF1F9D4C), failed = Color(0xFFD33A3F), error = Color(0xFFD93036)
)
private val EInkPalette = Palette(
    bg = Color.White, card = Color.White, surface = Color.White, border = Color.Black,
    track = Color(0xFFD0D0D0), text = Color.Black, textSecondary = Color(0xFF333333),
    textTertiary = Color(0xFF555555), textMuted = Color(0xFF777777),
    success = Color.Black, failed = Color(0xFF555555), error = Color.Black
)

private const val DEFAULT_ACCENT = 0xFF7C5CFF
/**
 * A plain var rather than state; only updateAccentColors reads it, to keep the black e-ink accent
 * from being replaced.
 */
private var isEInkTheme = false

// The current colours: updateThemeColors and updateAccentColors change them, and every screen
// recomposes with them.
var appBg by mutableStateOf(DarkPalette.bg)
    private set
var appCard by mutableStateOf(DarkPalette.card)
    private set
var appSurface by mutableStateOf(DarkPalette.surface)
    private set
var appBorder by mutableStateOf(DarkPalette.border)
    private set
var progressTrack by mutableStateOf(DarkPalette.track)
    private set
var textPrimary by mutableStateOf(DarkPalette.text)
    private set
var textSecondary by mutableStateOf(DarkPalette.textSecondary)
    private set
var textTertiary by mutableStateOf(DarkPalette.textTertiary)
    private set
var textMuted by mutableStateOf(DarkPalette.textMuted)
    private set
var successGreen by mutableStateOf(DarkPalette.success)
    private set
var failedRed by mutableStateOf(DarkPalette.failed)
    private set
var errorRed by mutableStateOf(DarkPalette.error)
    private set
var primaryViolet by mutableStateOf(Color(DEFAULT_ACCENT))
    private set
var secondaryViolet by mutableStateOf(Color(DEFAULT_ACCENT).copy(alpha = 0.7f))
    private set

val textMain get() = textPrimary
val appText get() = textPrimary
val appTextSecondary get() = textSecondary
val dangerRed get() = failedRed
/**
 * Derived on each read: under the dark palette, for example, successBg is that green at alpha 0.15
 * instead of full opacity.
 */
val successBg get() = successGreen.copy(alpha = 0.15f)
val failedBg get() = failedRed.copy(alpha = 0.15f)
val pausedBg get() = textSecondary.copy(alpha = 0.15f)

// Fixed colours of habits and streaks.
val habitOrange = Color(0xFFF59E0B)
val habitYellow = Color(0xFFF5C518)
val habitRed = Color(0xFFEF4444)
val habitTeal = Color(0xFF14B8A6)
val habitCyan = Color(0xFF06B6D4)
val habitGreen = Color(0xFF22C55E)
val habitStreakFlame = Color(0xFFFF7A1A)
val perfectStreakFlame = Color(0xFFFFB020)
val AccentGreen = habitGreen

/** Switches the current colours to the dark, light or e-ink palette. */
fun updateThemeColors(isDark: Boolean, eInk: Boolean) {
    // eInk is tested first, so it wins even when isDark is true.
    val p = when {
        eInk -> EInkPalette
        isDark -> DarkPalette
        else -> LightPalette
    }
    isEInkTheme = eInk
    appBg = p.bg; appCard = p.card; appSurface = p.surface; appBorder = p.border; progressTrack = p.track
    textPrimary = p.text; textSecondary = p.textSecondary; textTertiary = p.textTertiary; textMuted = p.textMuted
    successGreen = p.success; failedRed = p.failed; errorRed = p.error
    // Outside e-ink the accent is left as it was, so after switching from e-ink back to dark or
    // light it stays black until updateAccentColors runs again.
    if (eInk) { primaryViolet = Color.Black; secondaryViolet = Color(0xFF333333) }
}

/** Sets the accent: "SYSTEM" takes the device's accent, any other name a habit colour. */
fun updateAccentColors(name: String) {
    if (isEInkTheme) return
    // The check ignores case, so "system" and "System" also pick the device accent; a null system
    // accent falls back to DEFAULT_ACCENT.
    val accent = if (name.equals("SYSTEM", ignoreCase = true)) {
        HabitIconMapping.systemAccentColor ?: Color(DEFAULT_ACCENT)
    } else {
        HabitIconMapping.getColor(name.lowercase())
    }
    primaryViolet = accent
    // Here secondaryViolet is always the accent at 70% alpha, while e-ink sets its own dark grey
    // instead.
    secondaryViolet = accent.copy(alpha = 0.7f)
}
