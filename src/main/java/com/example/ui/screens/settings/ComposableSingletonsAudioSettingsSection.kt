/*
 * Provides two fixed icon composables for a search field: a 20 dp search glyph and an 18 dp clear
 * glyph, both in the secondary text tint.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

object ComposableSingletonsAudioSettingsSection {
    val searchIcon =
        @Composable {
            // The content description is null, so accessibility services treat this icon as
            // decorative and skip it.
            Icon(Icons.Default.Search, null, Modifier.size(20.dp), tint = textSecondary)
        }
    val clearSearchIcon =
        @Composable {
            // This icon keeps a description so screen readers can announce the clear action.
            Icon(Icons.Default.Close, "Clear search", Modifier.size(18.dp), tint = textSecondary)
        }
}
