/*
 * Wraps an icon key's chip label in a card with the card color, 8dp rounded corners and a matching
 * 1dp border, at most 200dp wide. The grid tile shows it inside its long-press popup.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard

@Composable
@Suppress("FunctionName")
fun TodayFolderPopupContent(key: String, language: String) {
    Card(
        modifier = Modifier
            .border(1.dp, AppBorder, RoundedCornerShape(8.dp))
            .widthIn(max = 200.dp),
        colors = CardDefaults.cardColors(containerColor = AppCard),
        shape = RoundedCornerShape(8.dp)
    ) {
        TodayFolderChipLabel(key, language)
    }
}
