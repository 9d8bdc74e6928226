/*
 * Builds three settings cards for appearance options: language, home-screen widget opacity and
 * scale, and colored folder backgrounds. Each card reads LocalEInkMode to pick its border, draws a
 * header with a violet icon and a label chosen through tr for the current language, and hosts one
 * control. Every control passes the user's choice straight to a HabitsViewModel setter and keeps
 * no local state. Language, opacity and the folder flag come in as parameters, while widget scale
 * is collected inside its card from the view model.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderSpecial
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.TabletAndroid
import androidx.compose.material.icons.filled.Tablet
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.LanguageDropdown
import com.example.ui.components.AppSegmentedButtonWithIcons
import com.example.ui.setColoredFolderCardsEnabled
import com.example.ui.setLanguage
import com.example.ui.setWidgetOpacity
import com.example.ui.setWidgetScale
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Appearance settings cards.
 * AppearanceLanguageCard | AppearanceWidgetCard | AppearanceColoredFoldersCard
 */

@Composable
fun AppearanceLanguageCard(language: String, viewModel: HabitsViewModel) {
    // In E-Ink mode the border becomes 1.5dp with a fixed color literal; otherwise it is 1dp with
    // the theme's appBorder. The same three lines are repeated in each card, so a style change
    // must be made in all three.
    val isEInk = LocalEInkMode.current
    val strokeWidth = if (isEInk) 1.5.dp else 1.dp
    val strokeColor = if (isEInk) Color(0xFF111115) else appBorder

    // The border and the card shape both use a 20dp RoundedCornerShape, so the stroke follows the
    // card's rounded corners. If one radius changes without the other, the outline and the card
    // edge no longer line up.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(strokeWidth, strokeColor, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Language,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = primaryViolet
                )
                Text(
                    text = tr(language, "Sprache & Region", "Language & Region"),
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            Spacer(Modifier.height(12.dp))
            // The dropdown shows the language passed in by the caller and sends each pick to
            // setLanguage. The new choice appears here only after the caller recomposes this card
            // with the updated language.
            LanguageDropdown(
                language = language,
                onLanguageChange = { newLang ->
                    viewModel.setLanguage(newLang)
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Shows the widget's background opacity as a slider with a percentage readout, and offers three
 * fixed scale presets as icon segments.
 */
@Composable
fun AppearanceWidgetCard(widgetOpacity: Float, language: String, viewModel: HabitsViewModel) {
    // Unlike opacity, which arrives as a parameter, scale is read from the view model's flow.
    // Collection is lifecycle-aware, so it pauses while the screen is below the STARTED state.
    val scale by viewModel.widgetScale.collectAsStateWithLifecycle()

    val isEInk = LocalEInkMode.current
    val strokeWidth = if (isEInk) 1.5.dp else 1.dp
    val strokeColor = if (isEInk) Color(0xFF111115) else appBorder

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(strokeWidth, strokeColor, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Header with widget icon
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Widgets,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = primaryViolet
                )
                Text(
                    text = tr(language, "Homescreen-Widget", "Homescreen Widget"),
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = tr(language, "Passe Transparenz und Skalierung für Smartphones und Tablets (z. B. Boox) an.", "Customize opacity and scale for phones and tablets (e.g. Boox)."),
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.height(14.dp))

            // Opacity Slider Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(tr(language, "Hintergrund-Transparenz", "Background Opacity"), color = textPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                // The percentage is truncated, not rounded: an opacity of 0.755 becomes 75.5 and
                // is shown as "75%".
                Text("${(widgetOpacity * 100).toInt()}%", color = primaryViolet, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
            }
            Spacer(Modifier.height(6.dp))
            // onValueChange fires on every drag step, so setWidgetOpacity is called many times
            // during one drag. The thumb tracks the widgetOpacity parameter, so it moves only as
            // fast as the caller feeds back the updated value.
            Slider(
                value = widgetOpacity,
                onValueChange = { newOpacity ->
                    viewModel.setWidgetOpacity(newOpacity)
                },
                valueRange = 0f..1f,
                modifier = Modifier.fillMaxWidth(),
                colors = SliderDefaults.colors(thumbColor = primaryViolet, activeTrackColor = primaryViolet, inactiveTrackColor = progressTrack)
            )

            Spacer(Modifier.height(12.dp))
            Text(tr(language, "Widget-Größe & Skalierung (Tablet / E-Ink):", "Widget Size & Scaling (Tablet / E-Ink):"), color = textPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(8.dp))
            
            // Each option pairs a label with an icon, and its position sets the index used below.
            // Both language arguments of tr are the same percentage text here.
            val options = listOf(
                tr(language, "100%", "100%") to Icons.Default.Smartphone,
                tr(language, "120%", "120%") to Icons.Default.Tablet,
                tr(language, "140%", "140%") to Icons.Default.TabletAndroid
            )
            // The stored scale is mapped to the nearest preset using the midpoints between 1.0,
            // 1.2 and 1.4. For example, 1.3 gives index 1 and exactly 1.35 gives index 2. Any
            // value under 1.15, including ones below 1.0, gives 0, and anything above 1.4 gives 2.
            // The larger threshold has to be checked first, or every value of 1.15 and above would
            // stop at index 1.
            val selectedIndex = if (scale >= 1.35f) 2 else if (scale >= 1.15f) 1 else 0

            // The test tag lets UI tests find this segmented control. Changing the string breaks
            // any test that looks it up.
            AppSegmentedButtonWithIcons(
                options = options,
                selectedIndex = selectedIndex,
                onSelectionChange = { newIndex ->
                    val selectedScale = when (newIndex) {
                        // Index 0 gives 1.0 and index 1 gives 1.2; any other index, not just 2,
                        // falls through to 1.4. These values must stay inside the ranges used to
                        // compute selectedIndex, or the highlighted segment would not match the
                        // chosen one.
                        0 -> 1.0f
                        1 -> 1.2f
                        else -> 1.4f
                    }
                    viewModel.setWidgetScale(selectedScale)
                },
                testTag = "widget_scale_toggle"
            )
        }
    }
}

/**
 * Shows a header with a description and a switch for tinting folder backgrounds in their assigned
 * colors.
 */
@Composable
fun AppearanceColoredFoldersCard(coloredFolderCardsEnabled: Boolean, language: String, viewModel: HabitsViewModel) {
    val isEInk = LocalEInkMode.current
    val strokeWidth = if (isEInk) 1.5.dp else 1.dp
    val strokeColor = if (isEInk) Color(0xFF111115) else appBorder

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(strokeWidth, strokeColor, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the icon and text all the width the switch does not use, so a
                // long description wraps instead of pushing the switch off the right edge.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This icon has a fixed English content description, while the icons on the
                    // other cards have none.
                    Icon(
                        imageVector = Icons.Default.FolderSpecial,
                        contentDescription = "Colored Folders",
                        modifier = Modifier.size(20.dp),
                        tint = primaryViolet
                    )
                    Spacer(Modifier.width(12.dp))
                    Column {
                        // Unlike the other labels, which pass two strings to tr, this call passes
                        // four.
                        Text(tr(language, "Gefärbte Ordner", "ფერადი საქაღალდეები", "彩色文件夹", "Colored Folders"), color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                        Spacer(Modifier.height(4.dp))
                        Text(tr(language, "Ordnerhintergrund in der gewählten Ordnerfarbe einfärben", "Tint folder background in its assigned folder color"), color = textSecondary, style = MaterialTheme.typography.bodySmall)
                    }
                }
                // The checked state comes only from the parameter. A toggle calls
                // setColoredFolderCardsEnabled, and the switch flips only when the caller passes
                // the new value back in.
                Switch(
                    checked = coloredFolderCardsEnabled,
                    onCheckedChange = { enabled ->
                        viewModel.setColoredFolderCardsEnabled(enabled)
                    },
                    colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = primaryViolet, uncheckedThumbColor = textSecondary, uncheckedTrackColor = progressTrack)
                )
            }
        }
    }
}
