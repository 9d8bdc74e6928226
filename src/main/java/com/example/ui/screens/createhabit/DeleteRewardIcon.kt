/*
 * Draws an 18 dp delete icon tinted FailedRed, with a screen-reader description chosen by language
 * from five fixed strings; it handles no clicks itself, so any removal must be wired by the
 * enclosing element.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.FailedRed

/**
 * The delete [Icon] for a reward row.
 */
@Composable
@Suppress("NOTHING_TO_INLINE")
internal inline fun DeleteRewardIcon(language: String) {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = tr(language, "Belohnung entfernen", "წაშლა", "删除奖励", "Delete reward", "Supprimer"),
        modifier = Modifier.size(18.dp),
        tint = FailedRed
    )
}
