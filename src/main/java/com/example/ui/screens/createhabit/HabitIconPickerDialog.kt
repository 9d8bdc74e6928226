/*
 * Shows a modal dialog in which the user searches for and picks a habit icon, and reports the pick
 * through callbacks. The dialog keeps no state of its own: the caller owns the search text and the
 * filtered list, and must rebuild filteredIcons after each onIconSearchQueryChange call. Tapping a
 * tile calls onIconSelect and then onDismiss, so the caller hears about the choice before the
 * close request. When e-ink mode is on, accent and border colors switch to one fixed color, and
 * the selected tile inverts to a filled background with a white icon.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.components.AppTextField
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * selectedIcon is compared by equality with each key in filteredIcons, so at most one tile is
 * highlighted, and none is if the key is absent from the list; activeColor is the accent outside
 * e-ink mode.
 */
@Composable
fun HabitIconPickerDialog(
    language: String,
    selectedIcon: String,
    iconSearchQuery: String,
    onIconSearchQueryChange: (String) -> Unit,
    filteredIcons: List<Pair<String, ImageVector>>,
    activeColor: Color,
    onIconSelect: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Read once per composition, this flag drives the border width and every selection color
    // below.
    val isEInk = LocalEInkMode.current
    val borderColor = if (isEInk) Color(0xFF111115) else appBorder

    // Used only for the selected tile's border; the selected background and icon tint choose
    // between e-ink and activeColor on their own.
    val effectiveAccent = if (isEInk) Color(0xFF111115) else activeColor

    // A tap outside the dialog and the close button both end in the same onDismiss callback.
    Dialog(
        onDismissRequest = onDismiss
    ) {
        val dialogShape = RoundedCornerShape(24.dp)
        // The border is 1.5dp in e-ink mode and 1dp otherwise, in the same color as the grid
        // frame's border.
        val dialogBorder = BorderStroke(if (isEInk) 1.5.dp else 1.dp, borderColor)
        // The card takes the full dialog width but only 75% of the available height, which sets
        // the room left for the grid.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.75f),
            shape = dialogShape,
            color = appCard,
            border = dialogBorder
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // SpaceBetween puts the title at the start and the close button at the end of the
                // row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = tr(
                            language,
                            "Symbol auswählen",
                            "აირჩიეთ სიმბოლო",
                            "选择图标",
                            "Choose Icon",
                            "Choisir une icône"
                        ),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = textPrimary
                    )
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier.size(36.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = tr(
                                language,
                                "Schließen",
                                "დახურვა",
                                "关闭",
                                "Close",
                                "Fermer"
                            ),
                            modifier = Modifier.size(20.dp),
                            tint = textSecondary
                        )
                    }
                }

                // Search field
                val searchPh = tr(
                    language,
                    "Symbol suchen (z.B. Sport, Buch, Wasser)...",
                    "ძიება...",
                    "搜索图标...",
                    "Search icon...",
                    "Rechercher une icône..."
                )

                // The field shows iconSearchQuery as given and forwards each edit unchanged, so
                // filtering depends entirely on the caller.
                AppTextField(
                    value = iconSearchQuery,
                    onValueChange = onIconSearchQueryChange,
                    placeholder = searchPh,
                    leadingContent = { Icon(Icons.Default.Search, null, tint = textSecondary, modifier = Modifier.size(16.dp)) },
                    trailingContent = if (iconSearchQuery.isNotBlank()) {
                        {
                            // Clearing sends an empty string through the same callback as typing.
                            // This button exists only while the query has non-whitespace text, so
                            // a query of spaces shows no clear button.
                            IconButton(onClick = { onIconSearchQueryChange("") }) {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = tr(
                                        language,
                                        "Löschen",
                                        "გასუფთავება",
                                        "清除",
                                        "Clear",
                                        "Effacer"
                                    ),
                                    modifier = Modifier.size(16.dp),
                                    tint = textSecondary
                                )
                            }
                        }
                    } else null,
                    testTag = "icon_search_input"
                )

                // weight(1f) gives this frame all the column height left after the header and
                // search field, so the grid scrolls inside a bounded area. Outside e-ink mode the
                // frame uses a translucent track color; in e-ink mode it uses the card color.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(
                            if (isEInk) appCard else progressTrack.copy(alpha = 0.6f),
                            RoundedCornerShape(16.dp)
                        )
                        .border(1.dp, borderColor, RoundedCornerShape(16.dp))
                        .padding(10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // An empty list, whether from a search with no match or from the caller
                    // passing none, replaces the grid with a centered message.
                    if (filteredIcons.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = tr(
                                    language,
                                    "Keine Symbole gefunden",
                                    "სიმბოლო ვერ მოიძებნა",
                                    "未找到图标",
                                    "No icons found",
                                    "Aucune icône trouvée"
                                ),
                                color = textSecondary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    } else {
                        // Each column is at least 48dp wide, and as many as fit are used. For
                        // example, 200dp of width gives 3 columns, since 3×48 + 2×8 = 160, while
                        // four would need 216.
                        LazyVerticalGrid(
                            columns = GridCells.Adaptive(minSize = 48.dp),
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Keys come from the icon name, so filteredIcons must not hold the
                            // same name twice, which the lazy grid does not allow. The ImageVector
                            // in each pair is ignored here, and the glyph is looked up again by
                            // key further down.
                            items(filteredIcons, key = { it.first }) { (iconKey, _) ->
                                val isSelected = selectedIcon == iconKey
                                // The background goes on after clip, so it fills the rounded 12dp
                                // shape. The border is 2dp and accent-colored when selected, and
                                // 1dp in the border color otherwise.
                                Box(
                                    modifier = Modifier
                                        .size(48.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(
                                            if (isSelected && isEInk) Color(0xFF111115)
                                            else if (isSelected) activeColor.copy(alpha = 0.2f)
                                            else appCard
                                        )
                                        .border(
                                            width = if (isSelected) 2.dp else 1.dp,
                                            color = if (isSelected) effectiveAccent else borderColor,
                                            shape = RoundedCornerShape(12.dp)
                                        )
                                        .clickable { 
                                            // The selection is reported first, so it is passed to
                                            // the caller even though the dialog is asked to close
                                            // right after.
                                            onIconSelect(iconKey)
                                            // Selecting an icon always closes the dialog. The user
                                            // cannot pick and stay open to compare tiles.
                                            onDismiss()
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The drawn glyph comes from HabitIconMapping for the key, and
                                    // the key string itself serves as the content description. The
                                    // tint is white on the filled e-ink tile, activeColor for a
                                    // normal selected tile, and textPrimary otherwise.
                                    Icon(
                                        imageVector = HabitIconMapping.getIcon(iconKey),
                                        contentDescription = iconKey,
                                        modifier = Modifier.size(22.dp),
                                        tint = if (isSelected && isEInk) Color.White else if (isSelected) activeColor else textPrimary
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
