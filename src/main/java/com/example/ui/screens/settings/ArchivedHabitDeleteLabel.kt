/*
 * Returns the label for the delete confirm button: a word chosen by tr for the language, drawn in
 * the theme's error color.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr
import com.example.ui.theme.errorRed

fun archivedHabitDeleteLabel(language: String): @Composable RowScope.() -> Unit = {
    Text(
        tr(language, "Löschen", "წაშლა", "删除", "Delete"),
        color = errorRed,
    )
}
