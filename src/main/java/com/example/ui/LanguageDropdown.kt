/*
 * Renders a language picker: a bordered field shows the current language by its own name with a
 * drop-down arrow, and a tap opens a menu of the fixed app languages. Whether the menu is open is
 * local remembered state, while the chosen language belongs to the caller. Picking an entry first
 * closes the menu, then hands its code to onLanguageChange, so the field changes only when the
 * caller passes back a new language.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** The app's languages by code, each named in itself. */
private val appLanguages = listOf(
    "de" to "Deutsch",
    "ka" to "ქართული",
    "zh" to "中文",
    "en" to "English",
    "fr" to "Français",
)

/** Field showing the current language; a tap opens the list, a choice goes to onLanguageChange. */
@Composable
fun LanguageDropdown(language: String, onLanguageChange: (String) -> Unit, modifier: Modifier = Modifier) {
    // Starts closed; a tap on the field sets it true, and dismissing the menu or picking an entry
    // sets it false.
    var expanded by remember { mutableStateOf(false) }
    // The Box holds the field and the menu together, so the menu opens at the field's position.
    Box {
        Surface(
            onClick = { expanded = true },
            modifier = modifier.testTag("language_dropdown"),
            shape = RoundedCornerShape(14.dp),
            color = appBg,
            border = BorderStroke(1.dp, appBorder)
        ) {
            // The label's weight fills the row, which pushes the arrow icon to the right edge.
            Row(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                // A code not in the list, such as "es", shows the raw code instead of leaving the
                // field blank.
                Text(
                    appLanguages.firstOrNull { it.first == language }?.second ?: language,
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f)
                )
                // The arrow is decorative, so it has no content description.
                Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = textSecondary)
            }
        }
        // The menu uses the card color, so it stands out from the field's background color.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }, containerColor = appCard) {
            // Each option gets a test tag built from its code, such as "language_option_fr", and
            // the current language's entry is shown in bold.
            appLanguages.forEach { (code, name) ->
                DropdownMenuItem(
                    text = { Text(name, color = textPrimary, fontWeight = if (code == language) FontWeight.Bold else FontWeight.Normal) },
                    onClick = {
                        expanded = false
                        onLanguageChange(code)
                    },
                    modifier = Modifier.testTag("language_option_$code")
                )
            }
        }
    }
}
