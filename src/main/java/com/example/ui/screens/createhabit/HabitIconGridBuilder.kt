/*
 * Fills a lazy grid with one icon cell per entry and draws the selected cell with the active
 * colour. Each cell keeps its own popup flag, remembered per item. The tap handler sets the flag
 * on press and clears it on release or cancel, and the popup is shown while the flag is true. A
 * completed release calls the selection callback with that cell's icon name, and the dismiss
 * object clears the same flag.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.example.ui.HabitIconMapping
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.textSecondary

/**
 * Shows the name popup while an icon cell is pressed and selects the icon on release.
 */
internal class HabitIconTapHandler(
    private val showPopup: MutableState<Boolean>,
    private val onIconSelect: (String) -> Unit,
    private val icon: String,
) : suspend PointerInputScope.() -> Unit {
    /**
     * awaitEachGesture runs this block once for each gesture, so every new press shows the popup
     * again.
     */
    override suspend fun invoke(scope: PointerInputScope) {
        scope.awaitEachGesture {
            // Passing false means the press is still caught even when another handler has already
            // consumed the down event.
            val down = awaitFirstDown(requireUnconsumed = false)
            showPopup.value = true
            // This returns null when the gesture is cancelled rather than released, for example
            // when the pointer leaves the cell.
            val up = waitForUpOrCancellation()
            // The flag is cleared before either branch runs, so the popup closes whether or not an
            // icon is selected.
            showPopup.value = false
            // Only a real release selects the icon; a cancelled gesture leaves the current
            // selection unchanged.
            if (up != null) {
                onIconSelect(icon)
                up.consume()
            } else {
                down.consume()
            }
        }
    }
}

/**
 * Serves as the popup's dismiss callback and clears the same flag that the tap handler sets.
 */
internal class HabitIconPopupDismiss(
    private val showPopup: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showPopup.value = false }
}

/**
 * Fills the icon grid with one selectable cell per entry of [displayIcons].
 */
internal class HabitIconGridBuilder(
    private val displayIcons: List<Pair<String, Int>>,
    private val selectedIcon: String,
    private val activeColor: Color,
    private val onIconSelect: (String) -> Unit,
    private val language: String,
) : LazyGridScope.() -> Unit {
    override fun invoke(scope: LazyGridScope) {
        scope.items(displayIcons) { pair ->
            val iconName = pair.first
            val isSelected = selectedIcon == iconName
            // Because this is remembered inside items, each cell keeps its own flag and one cell's
            // popup never affects another's.
            val showPopup = remember { mutableStateOf(false) }

            // A selected cell gets a 20% alpha activeColor fill with a 2dp activeColor border. Any
            // other cell gets an appCard fill with a 1dp appBorder border.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .background(
                        if (isSelected) activeColor.copy(alpha = 0.2f) else appCard,
                        RoundedCornerShape(12.dp)
                    )
                    .border(
                        if (isSelected) 2.dp else 1.dp,
                        if (isSelected) activeColor else appBorder,
                        RoundedCornerShape(12.dp)
                    )
                    .pointerInput(
                        iconName,
                        remember(onIconSelect, iconName) { HabitIconTapHandler(showPopup, onIconSelect, iconName) }
                    ),
                contentAlignment = Alignment.Center
            ) {
                val tintColor = if (isSelected) activeColor else textSecondary
                Icon(
                    HabitIconMapping.getIcon(iconName), iconName,
                    modifier = Modifier.size(22.dp), tint = tintColor
                )

                // The popup is only composed while the finger is down on this cell.
                if (showPopup.value) {
                    val density = LocalDensity.current
                    // The offset is converted to pixels through the current density, so at a
                    // density of 2.0 it becomes -104 px. The negative value lifts the popup 52dp
                    // above the cell's top edge.
                    Popup(
                        alignment = Alignment.TopCenter,
                        offset = IntOffset(0, with(density) { -52.dp.roundToPx() }),
                        onDismissRequest = remember { HabitIconPopupDismiss(showPopup) }
                    ) {
                        HabitIconPopupContent(iconName, language)
                    }
                }
            }
        }
    }
}
