/*
 * Supplies the content of a lazy row with one filter chip per entry in
 * HabitIconMapping.categories, as a function object the row invokes on its LazyListScope. The chip
 * whose id equals selectedCategoryId is filled and outlined with activeColor and gets a bold white
 * label. The other chips keep the track colour, the border colour and a medium secondary label.
 * Tapping a chip only reports its id, so the highlight moves only when the caller passes a new
 * selectedCategoryId.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.theme.AppBorder
import com.example.ui.theme.ProgressTrack
import com.example.ui.theme.TextSecondary

private class CategoryChipsRow(
    private val selectedCategoryId: String,
    private val activeColor: Color,
    private val onSelectCategoryId: (String) -> Unit,
    private val language: String
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    override fun invoke(lazyRowScope: androidx.compose.foundation.lazy.LazyListScope) {
        with(lazyRowScope) {
            // If no category id matches selectedCategoryId, every chip is drawn unselected.
            items(com.example.ui.HabitIconMapping.categories) { category ->
                val isSelected = selectedCategoryId == category.id
                // The label's own text colour matches the chip's label colours: white when
                // selected, TextSecondary otherwise.
                FilterChip(
                    selected = isSelected,
                    onClick = { onSelectCategoryId(category.id) },
                    label = {
                        Text(
                            category.getLocalizedName(language),
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                            color = if (isSelected) Color.White else TextSecondary
                        )
                    },
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = ProgressTrack,
                        labelColor = TextSecondary,
                        selectedContainerColor = activeColor,
                        selectedLabelColor = Color.White
                    ),
                    border = FilterChipDefaults.filterChipBorder(
                        borderColor = AppBorder,
                        selectedBorderColor = activeColor,
                        enabled = true,
                        selected = isSelected,
                        borderWidth = 1.dp,
                        selectedBorderWidth = 1.dp
                    ),
                    shape = RoundedCornerShape(12.dp)
                )
            }
        }
    }
}
