/*
 * Renders one cell of a lazy grid of selectable icons: the class holds the icon list, the current
 * selection, an accent color, a selection callback and a language, and invoke draws the cell for a
 * given index. A tap hands the cell's icon name to onSelectIcon. A long press sets a remembered
 * flag that opens a popup label above the cell, and dismissing the popup clears the flag. The
 * fill, border and tint come from comparing the name with selectedIcon on every recomposition, so
 * the highlight follows whatever selection the owner passes in.
 */
package com.example.ui.screens.today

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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.example.ui.HabitIconMapping
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

class FolderIconItemContent(
    private val items: List<Pair<String, String>>,
    private val selectedIcon: String?,
    private val activeColor: Color,
    private val onSelectIcon: (String?) -> Unit,
    private val language: String
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Only the first element of the pair is read, and an index outside items throws
        // IndexOutOfBoundsException.
        val (iconName, _) = items[index]
        // This is plain string equality, so a null selectedIcon highlights no cell, and duplicate
        // names in items would all highlight together.
        val isSelected = selectedIcon == iconName
        // Each cell keeps its own flag, and the flag is lost when the cell leaves the composition,
        // so scrolling a cell away also closes its label.
        var showTooltip by remember { mutableStateOf(false) }

        Box(
            modifier = Modifier
                .size(48.dp)
                .background(
                    if (isSelected) activeColor.copy(alpha = 0.2f) else AppCard,
                    RoundedCornerShape(12.dp)
                )
                .border(
                    if (isSelected) 2.dp else 1.dp,
                    if (isSelected) activeColor else AppBorder,
                    RoundedCornerShape(12.dp)
                )
                .pointerInput(iconName) {
                    // Tap selects the icon, long press shows its label.
                    detectTapGestures(
                        onTap = { onSelectIcon(iconName) },
                        onLongPress = { showTooltip = true }
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = HabitIconMapping.getIcon(iconName),
                contentDescription = iconName,
                modifier = Modifier.size(24.dp),
                tint = if (isSelected) activeColor else TextSecondary
            )

            if (showTooltip) {
                val density = LocalDensity.current
                // IntOffset is in pixels, so the upward shift is converted from dp first; at
                // density 2.0 this gives -104 px.
                val offsetPx = with(density) { -52.dp.roundToPx() }
                // A touch outside the popup or the back button calls onDismissRequest, which
                // clears the flag so a later long press can show the label again.
                Popup(
                    alignment = Alignment.TopCenter,
                    offset = IntOffset(0, offsetPx),
                    onDismissRequest = { showTooltip = false }
                ) {
                    // The width is capped at 200dp, so a long label wraps instead of widening the
                    // popup.
                    Card(
                        modifier = Modifier
                            .border(1.dp, AppBorder, RoundedCornerShape(8.dp))
                            .widthIn(max = 200.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = CardDefaults.cardColors(containerColor = AppCard)
                    ) {
                        // The label text depends on language, while the icon's contentDescription
                        // always uses the raw icon name.
                        Text(
                            text = HabitIconMapping.getIconLabel(iconName, language),
                            style = MaterialTheme.typography.labelLarge.copy(fontSize = 11.sp),
                            color = TextPrimary,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                        )
                    }
                }
            }
        }
    }
}
