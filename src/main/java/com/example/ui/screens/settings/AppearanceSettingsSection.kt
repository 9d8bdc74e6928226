/*
 * Adds the appearance settings to a lazy list as six cards in a fixed order: language, theme,
 * e-ink, accent color, widget and colored folders. A 32 dp spacer sits between each pair, and each
 * card and each spacer is its own lazy item.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.HabitsViewModel

/**
 * coloredFolderCardsEnabled defaults to true, so callers may leave it out. Each card gets the
 * shared viewModel and only the values it shows.
 */
fun LazyListScope.appearanceSettingsSection(
    language: String,
    themeMode: String,
    isDark: Boolean,
    coloredFolderCardsEnabled: Boolean = true,
    widgetOpacity: Float,
    accentColorName: String,
    viewModel: HabitsViewModel
) {
    item { AppearanceLanguageCard(language, viewModel) }
    item { Spacer(modifier = Modifier.height(32.dp)) }
    item { AppearanceThemeCard(themeMode, isDark, language, viewModel) }
    item { Spacer(modifier = Modifier.height(32.dp)) }
    item { AppearanceEInkCard(language, viewModel) }
    item { Spacer(modifier = Modifier.height(32.dp)) }
    item { AppearanceAccentColorCard(accentColorName, language, viewModel) }
    item { Spacer(modifier = Modifier.height(32.dp)) }
    item { AppearanceWidgetCard(widgetOpacity, language, viewModel) }
    item { Spacer(modifier = Modifier.height(32.dp)) }
    item { AppearanceColoredFoldersCard(coloredFolderCardsEnabled, language, viewModel) }
}
