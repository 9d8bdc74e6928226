/*
 * Draws one 48dp icon tile of a lazy grid that can be selected by tap and shows a label bubble on
 * long press. The item at the index must be a Pair whose first value is a String key. That key
 * picks the icon, is written to the shared MutableState on tap, and goes to the popup as its
 * label. All tiles built from one instance read and write the same selected key, so tapping one
 * tile recolors the others.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup

import com.example.ui.HabitIconMapping
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.TextSecondary

internal class TodayFolderItemContent(
    private val items: List<*>,
    private val activeColor: Color,
    selectedIconDelegate: MutableState<String>,
    private val language: String
) {
    private val selectedIconDelegate = selectedIconDelegate

    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Only the first element of the pair is used, and a non-Pair item or a non-String first
        // value throws ClassCastException.
        val (first, _) = items[index] as Pair<*, *>
        val key = first as String
        // Reading the state's value here makes the tile recompose when any tile changes the
        // selection.
        val isSelected = selectedIconDelegate.value == key
        // Popup visibility is remembered per tile, so each tile opens and closes its own bubble
        // independently.
        var openPopupId by remember { mutableStateOf(false) }
        val accentColor = if (isSelected) activeColor else TextSecondary
        val backgroundColor = if (isSelected) activeColor.copy(alpha = 0.2f) else AppCard
        val borderWidth = if (isSelected) 2.dp else 1.dp
        val borderColor = if (isSelected) activeColor else AppBorder
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(backgroundColor, RoundedCornerShape(12.dp))
                .border(borderWidth, borderColor, RoundedCornerShape(12.dp))
                .pointerInput(key) {
                    detectTapGestures(
                        onTap = { selectedIconDelegate.value = key },
                        onLongPress = { openPopupId = true }
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = HabitIconMapping.getIcon(key),
                contentDescription = key,
                tint = accentColor,
                modifier = Modifier.size(24.dp)
            )
            if (openPopupId) {
                // Label bubble shown above the tile
                val offsetY = -with(LocalDensity.current) { 52.dp.roundToPx() }
                Popup(
                    alignment = Alignment.TopCenter,
                    offset = IntOffset(0, offsetY),
                    onDismissRequest = {
                        openPopupId = false
                    }
                ) {
                    TodayFolderPopupContent(key, language)
                }
            }
        }
    }
}
