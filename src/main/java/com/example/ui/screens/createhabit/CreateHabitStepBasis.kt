/*
 * Builds the basics step of the habit form by passing every name, description, color, icon,
 * icon-search and direction value, together with its change callback, straight to
 * HabitIdentityHeroCard. No state is held or changed here. The caller owns all values and must
 * apply the changes reported through the callbacks.
 */
package com.example.ui.screens.createhabit

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun CreateHabitStepBasis(
    language: String,
    name: String,
    onNameChange: (String) -> Unit,
    nameError: Boolean,
    onNameErrorChange: (Boolean) -> Unit,
    description: String,
    onDescriptionChange: (String) -> Unit,
    nameFocusRequester: FocusRequester,
    selectedColor: String,
    onColorSelect: (String) -> Unit,
    selectedIcon: String,
    onIconSelect: (String) -> Unit,
    iconSearchQuery: String,
    onIconSearchQueryChange: (String) -> Unit,
    activeColor: Color,
    filteredIcons: List<Pair<String, ImageVector>>,
    isNegative: Boolean,
    onNegativeChange: (Boolean) -> Unit,
    isEditMode: Boolean,
    hasDirectionChanged: Boolean,
    onShowInfoDialog: (title: String, message: String) -> Unit
) {
    // Each argument is passed under the same name with no changes, so any new field must be added
    // both to this function and to this call.
    HabitIdentityHeroCard(
        language = language,
        name = name,
        onNameChange = onNameChange,
        nameError = nameError,
        onNameErrorChange = onNameErrorChange,
        description = description,
        onDescriptionChange = onDescriptionChange,
        nameFocusRequester = nameFocusRequester,
        selectedColor = selectedColor,
        onColorSelect = onColorSelect,
        selectedIcon = selectedIcon,
        onIconSelect = onIconSelect,
        iconSearchQuery = iconSearchQuery,
        onIconSearchQueryChange = onIconSearchQueryChange,
        activeColor = activeColor,
        filteredIcons = filteredIcons,
        isNegative = isNegative,
        onNegativeChange = onNegativeChange,
        isEditMode = isEditMode,
        hasDirectionChanged = hasDirectionChanged,
        onShowInfoDialog = onShowInfoDialog
    )
}
