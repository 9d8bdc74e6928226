/*
 * Renders one filter chip per habit icon category inside a lazy list and keeps the chosen
 * category's id in a caller-owned mutable state. Invoking an instance adds the items to the given
 * scope. Tapping a chip writes that category's id into the state, and every chip whose id matches
 * is drawn as selected. Selected chips use the supplied accent color with a bold white label,
 * while the others use the theme's track, border and secondary text colors.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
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
 * Implements the function type (LazyListScope) -> Unit, so an instance can be passed wherever a
 * lazy list content block is expected.
 */
internal class HabitAppearanceCategoryRow(
    private val activeColor: Color,
    private val selectedCategoryId: MutableState<String>,
    private val language: String,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
                    // Adds one item per entry in HabitIconMapping.categories; with no key given,
                    // items are keyed by position.
                    lazyRow.items(HabitIconMapping.categories) { category ->
                        val isCatSelected = selectedCategoryId.value == category.id
                        // If the state holds an id that matches no category, every chip is
                        // unselected. The click lambda is remembered per category, so each
                        // recomposition reuses the same instance.
                        FilterChip(
                            selected = isCatSelected,
                            onClick = remember(category) {
                                { selectedCategoryId.value = category.id }
                            },
                            label = {
                                Text(
                                    text = category.getLocalizedName(language),
                                    color = if (isCatSelected) Color.White else textSecondary,
                                    fontWeight = if (isCatSelected) FontWeight.Bold else FontWeight.Medium,
                                    style = MaterialTheme.typography.labelSmall
                                )
                            },
                            shape = RoundedCornerShape(12.dp),
                            colors = FilterChipDefaults.filterChipColors(
                                containerColor = progressTrack,
                                labelColor = textSecondary,
                                selectedContainerColor = activeColor,
                                selectedLabelColor = Color.White
                            ),
                            border = FilterChipDefaults.filterChipBorder(
                                enabled = true,
                                selected = isCatSelected,
                                borderColor = appBorder,
                                selectedBorderColor = activeColor,
                                borderWidth = 1.dp,
                                selectedBorderWidth = 1.dp
                            )
                        )
                    }
                }
}
