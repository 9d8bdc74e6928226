/*
 * Renders the theme-mode section of the appearance settings card: a heading row, a short
 * description, a three-way segmented selector and, in system mode, a status hint. The constructor
 * holds the language, the stored theme mode string, the view model and the dark flag, and Content
 * reads them on each composition. The theme mode string picks the highlighted segment. A
 * remembered AppearanceThemeChangeHandler, built from the view model, receives selection changes
 * from the segmented button. The isDark flag only affects the wording of the system-mode hint.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.components.AppSegmentedButtonWithIcons
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * All fields are read-only vals fixed at construction, so showing a changed mode or language needs
 * a new instance.
 */
internal class AppearanceSettingsCardContent(
    private val language: String,
    private val themeMode: String,
    private val viewModel: HabitsViewModel,
    private val isDark: Boolean,
) {
    @Composable
    fun ColumnScope.Content() {
        // This inner Column, padded by 16 dp, stacks the heading, description, selector and
        // optional hint vertically.
        Column(modifier = Modifier.padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.DarkMode, null, modifier = Modifier.size(20.dp), tint = primaryViolet)
                Text(tr(language, "Erscheinungsbild", "App Theme"), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = textPrimary)
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                tr(language, "Wähle zwischen automatischer System-Anpassung, Dunkel oder Hell", "Choose between automatic system theme, dark, or light"),
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // List order defines the segment indices: Dark is 0, Light is 1 and System is 2,
            // matching the mapping below.
            val themeOptions = listOf(
                tr(language, "Dunkel", "Dark") to Icons.Default.DarkMode,
                tr(language, "Hell", "Light") to Icons.Default.LightMode,
                tr(language, "System", "System") to Icons.Default.PhoneAndroid,
            )
            // Matching is exact and case-sensitive, and unknown values fall back to index 0, so
            // lowercase "light" would still highlight Dark.
            val selectedIndex = when (themeMode) { "DARK" -> 0; "LIGHT" -> 1; "SYSTEM" -> 2; else -> 0 }
            // Keyed on viewModel, so the same handler instance survives recompositions and is
            // rebuilt only when a different view model arrives.
            val onThemeChange = remember(viewModel) { AppearanceThemeChangeHandler(viewModel) }
            AppSegmentedButtonWithIcons(
                options = themeOptions,
                selectedIndex = selectedIndex,
                onSelectionChange = onThemeChange,
                testTag = "app_theme_toggle",
            )
            // The hint appears only for the exact string "SYSTEM", and isDark picks its wording:
            // with isDark true it reads "currently: Dark".
            if (themeMode == "SYSTEM") {
                Spacer(modifier = Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Check, null, modifier = Modifier.size(13.dp), tint = primaryViolet)
                    Text(
                        tr(
                            language,
                            "Folgt dem Android-System (aktuell: ${if (isDark) "Dunkel" else "Hell"})",
                            "Follows Android system (currently: ${if (isDark) "Dark" else "Light"})",
                        ),
                        style = MaterialTheme.typography.labelSmall,
                        color = primaryViolet,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}
