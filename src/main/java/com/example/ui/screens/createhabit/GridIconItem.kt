/*
 * Supplies a lazy grid with a composable item callback: each call reads the icon key at the given
 * index and draws it in a 48dp rounded cell, styled by whether it equals selectedIcon. Taps and
 * long presses go through one remembered gesture handler. A tap passes the key to onIconSelect. A
 * long press sets local state that composes a popup card holding the label HabitIconMapping
 * returns for the key and language, and dismissing the popup clears that state again.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.example.ui.HabitIconMapping
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

// Renders one icon cell in the icon grid; long-press reveals the localized icon label in a popup
// above the cell.
internal class GridIconItem(
    private val items: List<Pair<String, String>>,
    private val selectedIcon: String,
    private val activeColor: Color,
    private val onIconSelect: (String) -> Unit,
    private val language: String
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Only the first element of each pair is read, as the icon key; index must lie inside
        // items or the list lookup throws.
        val kotIcon = items[index].first
        // Selection is plain string equality, so the cell is highlighted only when selectedIcon
        // names exactly this key.
        val isSelected = selectedIcon == kotIcon
        // Popup visibility belongs to this cell alone, starts hidden and survives recomposition.
        var showPopup by remember { mutableStateOf(false) }

        // Handler recreated only when the cell's icon (kotIcon) or onIconSelect changes.
        val pointerHandler: suspend PointerInputScope.() -> Unit = remember(onIconSelect, kotIcon) {
            {
                // detectTapGestures tells a tap from a long press, so a long press opens the label
                // popup without also selecting the icon.
                detectTapGestures(
                    onTap = { onIconSelect(kotIcon) },
                    onLongPress = { showPopup = true }
                )
            }
        }

        // A selected cell gets a 20%-alpha tint of activeColor and a 2dp activeColor border, and
        // other cells get the card colour and a 1dp border; pointerInput restarts its gesture
        // coroutine when kotIcon or the handler changes.
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(
                    color = if (isSelected) activeColor.copy(alpha = 0.2f) else appCard,
                    shape = RoundedCornerShape(12.dp)
                )
                .border(
                    width = if (isSelected) 2.dp else 1.dp,
                    color = if (isSelected) activeColor else appBorder,
                    shape = RoundedCornerShape(12.dp)
                )
                .pointerInput(kotIcon, pointerHandler),
            contentAlignment = Alignment.Center
        ) {
            // The raw icon key, not the localized label, serves as the accessibility description.
            Icon(
                imageVector = HabitIconMapping.getIcon(kotIcon),
                contentDescription = kotIcon,
                modifier = Modifier.size(24.dp),
                tint = if (isSelected) activeColor else textSecondary
            )

            if (showPopup) {
                // IntOffset is in pixels, so the 52dp lift is converted with the current density;
                // at density 2.0 it becomes an offset of (0, -104).
                val density = LocalDensity.current
                // TopCenter alignment lines the popup's top centre up with the cell's, and the
                // negative offset then raises its top edge 52dp above the cell's top edge.
                Popup(
                    alignment = Alignment.TopCenter,
                    offset = IntOffset(0, -with(density) { 52.dp.roundToPx() }),
                    // Dismisses the popup by setting the local showPopup state back to false.
                    onDismissRequest = remember { { showPopup = false } }
                ) {
                    // Width is capped at 200dp so long labels wrap instead of widening the popup.
                    Card(
                        shape = RoundedCornerShape(8.dp),
                        colors = CardDefaults.cardColors(containerColor = appCard),
                        modifier = Modifier
                            .border(1.dp, appBorder, RoundedCornerShape(8.dp))
                            .widthIn(max = 200.dp)
                    ) {
                        val label = HabitIconMapping.getIconLabel(kotIcon, language)
                        Text(
                            text = label,
                            color = textPrimary,
                            style = MaterialTheme.typography.labelLarge.copy(fontSize = 11.sp),
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
