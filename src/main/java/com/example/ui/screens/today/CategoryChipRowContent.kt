/*
 * Renders one selectable filter chip for each entry in HabitIconMapping.categories inside a lazy
 * row. The class is a function object that the caller invokes with the row's LazyListScope.
 * Selection lives in the shared selectedCategoryId state: tapping a chip writes that category's
 * id, and each chip recomposes by comparing its own id with the stored one. A selected chip uses
 * activeColor, and an unselected chip uses the theme's track, border and secondary text colors.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.HabitIconMapping
import com.example.ui.theme.appBorder
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textSecondary

/**
 * The caller owns the selection state, so other code that reads selectedCategoryId sees each tap;
 * language is passed to getLocalizedName for the label text.
 */
internal class CategoryChipRowContent(
    private val activeColor: Color,
    private val selectedCategoryId: MutableState<String>,
    private val language: String,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        val categories = HabitIconMapping.categories
        // Items have no key; every item maps to a null content type.
        lazyRow.items(
            count = categories.size,
            contentType = LazyItemsContentTypeAccessor(LazyItemsNullContentType, categories)
        ) { index ->
            val category = categories[index]
            // If the stored id matches no category, no chip is selected; if two categories shared
            // an id, both would show as selected.
            val isSelected = selectedCategoryId.value == category.id
            // Keyed on category, so FilterChip gets the same onClick lambda across recompositions.
            // Tapping an already selected chip writes the same id again and does not clear the
            // selection.
            val onSelect = remember(category) {
                { selectedCategoryId.value = category.id }
            }
            // Both states use a 1.dp border, so the chip keeps its size when selection changes
            // color.
            FilterChip(
                selected = isSelected,
                onClick = onSelect,
                label = {
                    Text(
                        text = category.getLocalizedName(language),
                        style = MaterialTheme.typography.labelSmall,
                        color = if (isSelected) Color.White else textSecondary,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                    )
                },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = activeColor,
                    containerColor = progressTrack,
                    labelColor = textSecondary,
                    selectedLabelColor = Color.White
                ),
                border = FilterChipDefaults.filterChipBorder(
                    enabled = true,
                    selected = isSelected,
                    borderColor = appBorder,
                    selectedBorderColor = activeColor,
                    borderWidth = 1.dp,
                    selectedBorderWidth = 1.dp
                ),
                shape = RoundedCornerShape(12.dp)
            )
        }
    }
}
