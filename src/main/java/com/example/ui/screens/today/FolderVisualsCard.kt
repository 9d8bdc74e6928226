/*
 * Renders a stateless card for choosing a folder's icon and color: a search field, a row of
 * category chips, a fixed-height icon grid and a color palette. Every value shown comes in as a
 * parameter and every choice goes back out through a callback, so the caller owns all state and
 * must recompose the card with the new values. The card does not filter icons itself; whatever the
 * caller puts in displayIcons for the current query and category is exactly what the grid shows.
 * Icons are matched to the selection by name, categories and colors by string id.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppTextField
import com.example.ui.components.ColorPaletteSelector
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.HabitOrange
import com.example.ui.theme.ProgressTrack
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

/**
 * Selection is decided by plain string equality: selectedCategoryId against the fixed chip ids,
 * selectedIcon against each icon name. A value that matches nothing leaves nothing highlighted.
 */
@Composable
fun FolderVisualsCard(
    language: String,
    activeColor: Color,
    iconSearchQuery: String,
    onIconSearchQueryChange: (String) -> Unit,
    selectedCategoryId: String,
    onSelectCategoryId: (String) -> Unit,
    displayIcons: List<Pair<String, Any>>,
    selectedIcon: String,
    onSelectIcon: (String) -> Unit,
    selectedColor: String,
    onSelectColor: (String) -> Unit,
    nestedScrollConnection: NestedScrollConnection
) {
    // The border uses the same 20.dp radius as the card shape, so the outline follows the rounded
    // corners instead of drawing a square frame.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, AppBorder, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = AppCard)
    ) {
        // The 14.dp spacing separates the header, labels, search field, chip row, grid, divider
        // and palette as stacked sections.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // A 28.dp badge on a 15% alpha orange fill holds a 16.dp palette icon centered by
                // the Box. This leaves 6.dp of fill on each side.
                Surface(
                    modifier = Modifier.size(28.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = HabitOrange.copy(alpha = 0.15f)
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.Default.Palette, contentDescription = null, tint = HabitOrange, modifier = Modifier.size(16.dp))
                    }
                }
                // The header title is localized through tr with the language passed into the card.
                // The same language value also drives every other label below.
                Text(
                    tr(
                        language = language,
                        de = "Aussehen anpassen",
                        ka = "გარეგნობის მორგება",
                        zh = "定制视觉外观",
                        en = "Customize Visuals"
                    ),
                    color = TextPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
            }

            // SEARCH & CATEGORY FILTERS
            Text(
                tr(
                    language = language,
                    de = "Icon auswählen",
                    ka = "ხატულას არჩევა",
                    zh = "选择图标",
                    en = "Select Icon"
                ), 
                color = TextSecondary, 
                fontWeight = FontWeight.Medium, 
                style = MaterialTheme.typography.labelMedium
            )
            
            // The raw query is shown and every edit is forwarded unchanged. Narrowing the list
            // happens only through what the caller passes back as displayIcons.
            AppTextField(
                value = iconSearchQuery,
                onValueChange = onIconSearchQueryChange,
                placeholder = tr(language, "Icon durchsuchen...", "ძიება...", "搜索图标...", "Search icon..."),
                leadingContent = {
                    Icon(Icons.Default.Search, contentDescription = null, tint = TextSecondary, modifier = Modifier.size(18.dp))
                },
                trailingContent = {
                    if (iconSearchQuery.isNotEmpty()) {
                        // The clear button exists only while the query is non-empty. It reuses the
                        // same change callback with an empty string, so clearing takes the same
                        // path as typing.
                        IconButton(onClick = { onIconSearchQueryChange("") }) {
                            Icon(Icons.Default.Clear, contentDescription = "Clear", tint = TextSecondary, modifier = Modifier.size(16.dp))
                        }
                    }
                },
                accentColor = activeColor,
                testTag = "input_folder_icon_search"
            )

            // CATEGORY ROW
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The ids are fixed keys sent to onSelectCategoryId and compared with
                // selectedCategoryId. Only the labels depend on language, so switching language
                // keeps the current selection.
                val categories = listOf(
                    "all" to tr(language, "Alle", "ყველა", "全部", "All"),
                    "productivity" to tr(language, "Produktivität", "პროდუქტულობა", "生产力", "Productivity"),
                    "sports" to tr(language, "Sport", "სპორტი", "运动", "Sports"),
                    "health" to tr(language, "Gesundheit", "ჯანდაცვა", "健康", "Health"),
                    "creative" to tr(language, "Kreativität", "შემოქმედება", "创意", "Creative"),
                    "social" to tr(language, "Sozial", "სოციალური", "社交", "Social"),
                    "education" to tr(language, "Lernen", "განათლება", "教育", "Education"),
                    "home" to tr(language, "Zuhause", "სახლი", "家庭", "Home"),
                    "objects" to tr(language, "Objekte", "ობიექტები", "物品", "Objects")
                )

                // Each Pair is destructured into its id and label. A chip is active when its id
                // equals the selected id.
                items(categories) { (catId, catLabel) ->
                    val isActive = selectedCategoryId == catId
                    // The clip comes before clickable so the touch ripple stays inside the 16.dp
                    // rounded shape. An active chip gets the accent color for both fill and
                    // border, and an inactive one gets the track color with the normal border.
                    Surface(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable { onSelectCategoryId(catId) }
                            .border(1.dp, if (isActive) activeColor else AppBorder, RoundedCornerShape(16.dp)),
                        shape = RoundedCornerShape(16.dp),
                        color = if (isActive) activeColor else ProgressTrack
                    ) {
                        // Active chip text switches to black and bold so it reads against the
                        // accent fill.
                        Text(
                            text = catLabel,
                            color = if (isActive) Color.Black else TextSecondary,
                            fontWeight = if (isActive) FontWeight.Bold else FontWeight.Medium,
                            style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
                        )
                    }
                }
            }

            // ICON PICKER GRID WITHIN AN ISOLATED BOUNDS
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(210.dp)
                    .background(ProgressTrack, RoundedCornerShape(16.dp))
                    .border(1.dp, AppBorder, RoundedCornerShape(16.dp))
                    .padding(8.dp)
            ) {
                // Adaptive columns fit as many 48.dp-minimum cells as the width allows, counting
                // the 10.dp gaps. For example, a 300.dp inner width gives (300+10)/(48+10) = 5
                // columns, each (300-4*10)/5 = 52.dp wide. The enclosing Box's fixed 210.dp height
                // gives the lazy grid bounded height, so it scrolls inside its own frame. The
                // nested scroll connection lets the surrounding scroll container take part in
                // those scroll gestures.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = 48.dp),
                    modifier = Modifier
                        .fillMaxSize()
                        .nestedScroll(nestedScrollConnection),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Each entry pairs an icon name with an untyped value. The name alone drives
                    // selection and the callback.
                    items(displayIcons) { (iconName, icon) ->
                        val isSelected = selectedIcon == iconName
                        // Tiles are fixed at 48.dp. Selection tints both the background (20% alpha
                        // accent) and the border, and a tap reports the icon's name.
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(if (isSelected) activeColor.copy(alpha = 0.2f) else AppCard)
                                .border(1.dp, if (isSelected) activeColor else AppBorder, RoundedCornerShape(12.dp))
                                .clickable { onSelectIcon(iconName) },
                            contentAlignment = Alignment.Center
                        ) {
                            // Only ImageVector values are drawn. An entry holding any other type
                            // still renders as an empty tile that can be tapped and selected.
                            if (icon is ImageVector) {
                                Icon(
                                    icon,
                                    contentDescription = iconName,
                                    tint = if (isSelected) activeColor else TextSecondary,
                                    modifier = Modifier.size(22.dp)
                                )
                            }
                        }
                    }
                }
            }

            // The divider visually separates the icon section from the color section.
            HorizontalDivider(thickness = 1.dp, color = AppBorder)

            // COLOR PICKER
            Text(
                tr(
                    language = language,
                    de = "Farbe auswählen",
                    ka = "ფერის არჩევა",
                    zh = "选择颜色",
                    en = "Select Color"
                ), 
                color = TextSecondary, 
                fontWeight = FontWeight.Medium, 
                style = MaterialTheme.typography.labelMedium
            )
            // The selected color string and callback are passed straight through to
            // ColorPaletteSelector. This card adds no handling of its own for color choices.
            ColorPaletteSelector(
                selectedColor = selectedColor,
                onColorSelected = onSelectColor,
                language = language
            )
        }
    }
}
