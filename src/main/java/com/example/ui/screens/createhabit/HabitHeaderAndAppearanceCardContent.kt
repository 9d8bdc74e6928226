/*
 * Renders the colour and icon picker part of a habit card: a colour palette, an icon search field,
 * a row of category tabs and a scrollable icon grid. The caller passes in the current values and
 * the change callbacks, and this code only reads them and reports user choices back. The caller
 * has already narrowed `filteredIcons` by the search query, and the selected category narrows that
 * list again here. The category choice is the only state held locally, so it resets to "all"
 * whenever this section leaves composition.
 */
package com.example.ui.screens.createhabit

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.components.AppTextField
import com.example.ui.components.ColorPaletteSelector
import com.example.ui.theme.appBorder
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textMain
import com.example.ui.theme.textMuted
import com.example.ui.theme.textSecondary
import androidx.compose.foundation.lazy.grid.items as gridItems

/**
 * Holds the caller's current values and callbacks. An instance is invoked like a composable
 * function, so the same values are used until the caller builds a new instance.
 */
internal class HabitHeaderAndAppearanceCardContent(
    private val language: String,
    private val selectedColor: String,
    private val onColorSelect: (String) -> Unit,
    private val iconSearchQuery: String,
    private val onIconSearchQueryChange: (String) -> Unit,
    private val activeColor: Color,
    private val filteredIcons: List<Pair<String, ImageVector>>,
    private val selectedIcon: String,
    private val onIconSelect: (String) -> Unit
) {
    /**
     * The `animatedVisibilityScope` argument is accepted but never read, so the layout does not
     * depend on the animation it runs inside.
     */
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") animatedVisibilityScope: AnimatedVisibilityScope) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start
        ) {
            HorizontalDivider(thickness = 1.dp, color = appBorder)
            Text(text = tr(language, "Farbe auswählen", "აირჩიეთ ფერი", "选择颜色", "Select Color"), color = textSecondary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
            // The palette only reports the chosen colour through `onColorSelect`, and its
            // highlight changes only when the caller passes a new `selectedColor`.
            ColorPaletteSelector(selectedColor = selectedColor, onColorSelect = onColorSelect, language = language)
            Spacer(modifier = Modifier.height(4.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(text = tr(language, "Icon auswählen", "აირჩიეთ ხატულა", "选择图标", "Select Icon"), color = textSecondary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
            }
            AppTextField(value = iconSearchQuery, onValueChange = onIconSearchQueryChange, placeholder = tr(language, "Icon suchen...", "ძებნა...", "搜索图标...", "Search icon..."), leadingIcon = {
                Icon(Icons.Default.Search, contentDescription = null, tint = textMuted)
            }, singleLine = true)
            // Remembered without keys, so the selected tab survives recomposition. It starts at
            // the sentinel "all", which the filter below also checks.
            var selectedCategory by remember {
                mutableStateOf("all")
            }
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                item {
                    Text(
                        text = tr(language, "alle", "ყველა", "全部", "all"),
                        color = if (selectedCategory == "all") activeColor else textSecondary,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .clickable { selectedCategory = "all" }
                            .padding(8.dp)
                    )
                }
                // The label uses `nameDe` only when the language is "de". Every other language
                // shows `nameEn`, even where the "all" tab above has its own translation.
                items(HabitIconMapping.categories) { category ->
                    Text(
                        text = if (language == "de") category.nameDe else category.nameEn,
                        color = if (selectedCategory == category.id) activeColor else textSecondary,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .clickable { selectedCategory = category.id }
                            .padding(8.dp)
                    )
                }
            }
            // Recomputed only when the selected category or the `filteredIcons` list changes. For
            // example, if the search leaves 10 icons and the chosen category's keys match 3 of
            // them, the grid shows those 3.
            val filteredByCategory = remember(selectedCategory, filteredIcons) {
                if (selectedCategory == "all") {
                    filteredIcons
                } else {
                    // If no category has the selected id, the key list is empty and the grid shows
                    // nothing.
                    val keysInCategory = HabitIconMapping.categories.find { it.id == selectedCategory }?.keys ?: emptyList()
                    filteredIcons.filter { keysInCategory.contains(it.first) }
                }
            }
            // Keeps leftover scroll inside the icon grid
            val nestedScrollConnection = remember {
                object : NestedScrollConnection {
                    /**
                     * Returning all of `available` claims any scroll the grid left unused, so
                     * dragging past its top or bottom edge does not scroll outer containers. Only
                     * `onPostScroll` is overridden; the pre-scroll and fling callbacks keep their
                     * defaults.
                     */
                    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset = available
                }
            }
            // The fixed 180dp height gives the lazy grid a bounded height to fill, so it scrolls
            // inside this box instead of growing with its content.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .background(progressTrack, RoundedCornerShape(16.dp))
                .border(1.dp, appBorder, RoundedCornerShape(16.dp))
                .padding(8.dp), contentAlignment = Alignment.TopStart
            ) {
                // Fits as many columns of at least 44dp as the width allows, with the 8dp spacing
                // counted. For example, a 300dp width gives (300 + 8) / (44 + 8) ≈ 5.9, so 5
                // columns.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(44.dp),
                    modifier = Modifier
                        .fillMaxSize()
                        .nestedScroll(nestedScrollConnection),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The icon key is the stable item key, so every key in the list must be
                    // unique; lazy layouts reject duplicate keys.
                    gridItems(filteredByCategory, key = { it.first }) { iconItem ->
                        val (key, iconRes) = iconItem
                        // Each cell is a 36dp circle plus 4dp padding on each side, which is 44dp
                        // and matches the grid's minimum column width. It is filled with
                        // `activeColor` only when its key equals `selectedIcon`.
                        Box(modifier = Modifier
                            .padding(4.dp)
                            .size(36.dp)
                            .background(if (selectedIcon == key) activeColor else Color.Transparent, CircleShape)
                            .clickable {
                                // Only the key is reported; the highlight moves once the caller
                                // passes the new `selectedIcon` back.
                                onIconSelect(key)
                            }, contentAlignment = Alignment.Center
                        ) {
                            // The icon key doubles as the accessibility description, and the tint
                            // follows the same selected check as the circle background.
                            Icon(imageVector = iconRes, contentDescription = key, tint = if (selectedIcon == key) textMain else textMuted, modifier = Modifier.size(16.dp))
                        }
                    }
                }
            }
        }
    }
}
