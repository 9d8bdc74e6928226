/*
 * Renders three settings cards for appearance: a theme picker, an e-ink toggle and an accent color
 * chooser. Each is a bordered Card that reads LocalEInkMode to thicken and darken its outline.
 * Current values come in as parameters (theme mode and accent name) or are collected from the view
 * model's eInkModeEnabled flow. Every user choice goes back out through the view model's
 * setThemeMode, setEInkModeEnabled and setAccentColorName calls. The cards hold no selection state
 * of their own, so what they show changes only after the view model publishes the new value and
 * the cards recompose. Choosing an accent color also turns e-ink mode off, and the system swatch
 * additionally resets the theme to SYSTEM.
 */
package com.example.ui.screens.settings

import android.os.Build
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.HabitsViewModel
import com.example.ui.setAccentColorName
import com.example.ui.setEInkModeEnabled
import com.example.ui.setThemeMode
import com.example.ui.components.ColorPaletteSelector
import com.example.ui.components.AppSegmentedButtonWithIcons
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

// Appearance settings cards: app theme (dark / light / system), e-ink mode and accent color.

@Composable
fun AppearanceThemeCard(
    themeMode: String,
    isDark: Boolean,
    language: String,
    viewModel: HabitsViewModel
) {
    // In e-ink mode the outline goes from 1 dp to 1.5 dp and switches from the theme's appBorder
    // to a fixed dark color. The same lines are repeated in each card of this file, so a change to
    // the card outline must be made in all three.
    val isEInk = LocalEInkMode.current
    val selectedBorderWidth = if (isEInk) 1.5.dp else 1.dp
    val selectedBorderColor = when {
        isEInk -> Color(0xFF111115)
        else -> appBorder
    }

    // The border modifier uses the same 20 dp rounded shape as the card so the outline follows its
    // corners; if only one of the two radii is changed, the stroke and the card edge no longer
    // line up.
    Card(
        modifier = Modifier.fillMaxWidth().border(selectedBorderWidth, selectedBorderColor, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.DarkMode, null, tint = primaryViolet, modifier = Modifier.size(20.dp))
                Text(
                    text = tr(language, "Erscheinungsbild", "App Theme"),
                    style = MaterialTheme.typography.titleMedium,
                    color = textPrimary,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = tr(language, "Wähle zwischen automatischer System-Anpassung, Dunkel oder Hell", "Choose between automatic system theme, dark, or light"),
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary
            )
            Spacer(Modifier.height(12.dp))

            // The order of this list fixes the indexes used below: 0 is Dark, 1 is Light and 2 is
            // System. Reordering it means changing both when blocks to match.
            val themeIcons = listOf(
                tr(language, "Dunkel", "Dark") to Icons.Default.DarkMode,
                tr(language, "Hell", "Light") to Icons.Default.LightMode,
                tr(language, "System", "System") to Icons.Default.PhoneAndroid
            )
            // Only the exact uppercase strings SYSTEM and LIGHT select their own segments; DARK
            // and any other value, including a lowercase or unknown one, fall through to index 0
            // and show Dark as selected.
            val themeIndex = when (themeMode) {
                "SYSTEM" -> 2
                "LIGHT" -> 1
                else -> 0
            }
            // The segmented control shows themeIndex and reports taps through onSelectionChange.
            // The highlighted segment therefore moves only once the caller passes back a new
            // themeMode.
            AppSegmentedButtonWithIcons(
                options = themeIcons,
                selectedIndex = themeIndex,
                onSelectionChange = { index ->
                    val newTheme = when (index) {
                        // This is the inverse of the mapping above: index 2 stores SYSTEM, index 1
                        // stores LIGHT, and any other index, including 0, stores DARK. The string
                        // handed to setThemeMode is therefore always one of these three.
                        2 -> "SYSTEM"
                        1 -> "LIGHT"
                        else -> "DARK"
                    }
                    viewModel.setThemeMode(newTheme)
                },
                testTag = "app_theme_toggle"
            )

            // The hint appears only in SYSTEM mode and reports the resolved theme through isDark,
            // which the caller supplies. For example, themeMode SYSTEM with isDark false reads
            // "currently: Light". The card does not work out isDark itself, so the text is only as
            // current as the caller's value.
            if (themeMode == "SYSTEM") {
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    Icon(Icons.Default.Check, null, tint = primaryViolet, modifier = Modifier.size(13.dp))
                    Text(
                        text = tr(
                            language,
                            "Folgt dem Android-System (aktuell: ${if (!isDark) "Hell" else "Dunkel"})",
                            "Follows Android system (currently: ${if (!isDark) "Light" else "Dark"})"
                        ),
                        style = MaterialTheme.typography.labelSmall,
                        color = primaryViolet,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

@Composable
fun AppearanceEInkCard(
    language: String,
    viewModel: HabitsViewModel
) {
    // The on/off state is read from the view model's flow rather than from a parameter, and
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. The
    // switch and badge follow this stored flag, whereas the outline below follows LocalEInkMode,
    // which is provided higher up.
    val settings by viewModel.eInkModeEnabled.collectAsStateWithLifecycle()
    val isEInk = LocalEInkMode.current
    val selectedBorderWidth = if (isEInk) 1.5.dp else 1.dp
    val selectedBorderColor = when {
        isEInk -> Color(0xFF111115)
        else -> appBorder
    }

    Card(
        modifier = Modifier.fillMaxWidth().border(selectedBorderWidth, selectedBorderColor, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the icon and text take the remaining width and wrap. This leaves
                // the Switch its natural size at the end of the row instead of being pushed out by
                // long text.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.MenuBook, contentDescription = "E-Ink Mode", tint = primaryViolet, modifier = Modifier.size(20.dp))
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(
                                text = tr(language, "E-Ink Modus (E-Paper)", "E-Ink Mode (E-Paper)"),
                                style = MaterialTheme.typography.titleMedium,
                                color = textPrimary,
                                fontWeight = FontWeight.Bold
                            )
                            // The badge is shown only while the stored flag is on.
                            if (settings) {
                                Box(modifier = Modifier.clip(RoundedCornerShape(4.dp)).background(primaryViolet.copy(alpha = 0.15f)).border(1.dp, primaryViolet, RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 1.dp)) {
                                    Text("0ms Snap", style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp, fontWeight = FontWeight.Bold), color = primaryViolet)
                                }
                            }
                        }
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = tr(
                                language,
                                "Optimiert für E-Paper Displays (z. B. Onyx Boox): Deaktiviert Animationen (0 ms), forciert reines Weiß und schärft Konturen.",
                                "Optimized for e-paper displays (e.g. Onyx Boox): Disables all animations (0ms snap), forces pure paper white, and sharpens outlines."
                            ),
                            style = MaterialTheme.typography.bodySmall,
                            color = textSecondary
                        )
                    }
                }

                Spacer(Modifier.width(8.dp))
                // The switch is controlled by settings: toggling passes the new checked value
                // straight to the view model, and the thumb moves only after the flow emits that
                // value and the card recomposes.
                Switch(
                    checked = settings,
                    onCheckedChange = { viewModel.setEInkModeEnabled(it) },
                    modifier = Modifier.testTag("eink_mode_switch"),
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = primaryViolet,
                        uncheckedThumbColor = textSecondary,
                        uncheckedTrackColor = progressTrack
                    )
                )
            }
        }
    }
}

@Composable
fun AppearanceAccentColorCard(
    accentColorName: String,
    language: String,
    viewModel: HabitsViewModel
) {
    val isEInk = LocalEInkMode.current
    val selectedBorderWidth = if (isEInk) 1.5.dp else 1.dp
    val selectedBorderColor = when {
        isEInk -> Color(0xFF111115)
        else -> appBorder
    }

    Card(
        modifier = Modifier.fillMaxWidth().border(selectedBorderWidth, selectedBorderColor, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.Palette, null, tint = primaryViolet, modifier = Modifier.size(20.dp))
                Text(
                    text = tr(language, "Akzentfarbe", "Accent Color"),
                    style = MaterialTheme.typography.titleMedium,
                    color = textPrimary,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = tr(language, "Passe die Primärfarbe der App an dein Design an", "Customize the primary accent color of the app"),
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary
            )
            Spacer(Modifier.height(14.dp))

            // The name is compared ignoring case, so "system" or "System" also count as the system
            // choice. Preset names, by contrast, are stored uppercase by the palette callback
            // below.
            val isSystemSelected = accentColorName.equals("SYSTEM", ignoreCase = true)
            // remember has no keys, so the preview color is read once when this card enters
            // composition. If HabitIconMapping.systemAccentColor is null the fixed fallback color
            // is used. A later change to that value shows only after the card leaves and re-enters
            // composition.
            val systemAccentPreview = remember { HabitIconMapping.systemAccentColor ?: Color(0xFF783CFA) }
            // Dynamic system colors need Android 12 (API level S) or newer. Below that the Dynamic
            // badge is hidden, the description text changes and the preview dot uses a fixed
            // color.
            val supportsDynamic = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

            // SYSTEM swatch card
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Tapping the swatch sets three values in this order: accent to SYSTEM,
                        // e-ink off, and theme mode to SYSTEM. Choosing the device color therefore
                        // also replaces a previously chosen Dark or Light theme.
                        viewModel.setAccentColorName("SYSTEM")
                        viewModel.setEInkModeEnabled(false)
                        viewModel.setThemeMode("SYSTEM")
                    },
                shape = RoundedCornerShape(14.dp),
                color = if (isSystemSelected) systemAccentPreview.copy(alpha = 0.16f) else appBg,
                border = BorderStroke(
                    if (isSystemSelected) 1.5.dp else 1.dp,
                    if (isSystemSelected) systemAccentPreview else appBorder
                )
            ) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Circular preview dot
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(if (supportsDynamic) systemAccentPreview else Color(0xFF0070BA)),
                        contentAlignment = Alignment.Center
                    ) {
                        // Only the check mark depends on selection; the dot keeps its color either
                        // way. On devices without dynamic color the dot shows the fixed color,
                        // while the surface tint and border above still use systemAccentPreview.
                        if (isSystemSelected) {
                            Icon(
                                Icons.Default.Check,
                                contentDescription = null,
                                tint = Color.White,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    }
                    Column(modifier = Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(
                                text = tr(language, "Gerätefarbe des Systems", "System Device Color"),
                                style = MaterialTheme.typography.titleSmall,
                                color = textPrimary,
                                fontWeight = FontWeight.Bold
                            )
                            // The Dynamic badge takes its colors from
                            // MaterialTheme.colorScheme.primary rather than primaryViolet, so it
                            // follows whatever color scheme the surrounding theme provides.
                            if (supportsDynamic) {
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(4.dp))
                                        .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.15f))
                                        .padding(horizontal = 6.dp, vertical = 1.dp)
                                ) {
                                    Text("Dynamic", style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                        Text(
                            text = if (supportsDynamic) {
                                tr(language, "Übernimmt automatisch deine personalisierte Android-Akzentfarbe", "Inherits your custom Android dynamic wallpaper color")
                            } else {
                                tr(language, "Klassische, harmonische Systemfarbe", "Classical & harmonious system blue")
                            },
                            style = MaterialTheme.typography.bodySmall,
                            color = textSecondary
                        )
                    }
                }
            }

            Spacer(Modifier.height(14.dp))
            Text(
                text = tr(language, "Oder feste Farbe wählen:", "Or choose a preset color:"),
                style = MaterialTheme.typography.labelSmall,
                color = textSecondary,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(8.dp))

            // The palette receives the stored name as it is and decides its highlighted entry
            // itself. On selection the name is uppercased before saving and e-ink mode is switched
            // off. Unlike the system swatch above, the theme mode is left unchanged.
            ColorPaletteSelector(
                selectedColor = accentColorName,
                onColorSelected = { newColor ->
                    viewModel.setAccentColorName(newColor.uppercase())
                    viewModel.setEInkModeEnabled(false)
                },
                language = language
            )
        }
    }
}
