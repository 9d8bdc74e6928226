/*
 * Builds the accent color settings card from three constructor values: a header and subtitle
 * localized through tr, a tappable tile for the system accent, and a preset palette. The stored
 * accentColorName decides which choice is highlighted. Taps never change it here; they go to the
 * view model through SystemAccentSelectionAction and PresetColorSelectionAction, so the card shows
 * a new choice only when rebuilt with a new name.
 */
package com.example.ui.screens.settings

import android.os.Build
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.HabitsViewModel
import com.example.ui.components.ColorPaletteSelector
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Accent color card: system option + preset palette. */
internal class AccentCardContent(
    private val language: String,
    private val accentColorName: String,
    private val viewModel: HabitsViewModel
) {
    /**
     * Declared on ColumnScope, so it can only be called from inside a Column's content lambda. The
     * inner Column adds 16 dp of padding around every row.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.Palette, contentDescription = null, modifier = Modifier.size(20.dp), tint = primaryViolet)
                Text(tr(language, "Akzentfarbe", "Accent Color"), color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                tr(language, "Passe die Primärfarbe der App an dein Design an", "Customize the primary accent color of the app"),
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.height(14.dp))

            // Matching ignores case, so "system" or "System" also select the tile. Any other name,
            // such as a preset, leaves the tile with the app background and a 1 dp border.
            val isSystem = accentColorName.equals("SYSTEM", ignoreCase = true)
            // Falls back to a fixed violet when no system accent color is available
            val systemSeed = remember { HabitIconMapping.systemAccentColor ?: Color(0xFF783CFA) }
            // S is API level 31; the flag is only forwarded to AccentPreview.
            val isAndroid12Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            // The click action is remembered per viewModel, so one instance is reused across
            // recompositions. When the tile is selected, the fill is the seed at 16% alpha and the
            // border is the seed at 1.5 dp.
            Surface(
                modifier = Modifier.fillMaxWidth().clickable(onClick = remember(viewModel) { SystemAccentSelectionAction(viewModel) }),
                shape = RoundedCornerShape(14.dp),
                color = if (isSystem) systemSeed.copy(alpha = 0.16f) else appBg,
                border = BorderStroke(
                    if (isSystem) 1.5.dp else 1.dp,
                    if (isSystem) systemSeed else appBorder
                )
            ) {
                AccentPreview(
                    accent = systemSeed,
                    isSystem = isSystem,
                    language = language,
                    isAndroid12Plus = isAndroid12Plus
                )
            }

            Spacer(modifier = Modifier.height(14.dp))
            Text(
                tr(language, "Oder feste Farbe wählen:", "Or choose a preset color:"),
                color = textSecondary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The palette gets the raw stored name to mark its selection. Its callback is
            // remembered per viewModel, just like the system tile's.
            ColorPaletteSelector(
                selectedColorName = accentColorName,
                onColorSelected = remember(viewModel) { PresetColorSelectionAction(viewModel) },
                language = language
            )
        }
    }
}
