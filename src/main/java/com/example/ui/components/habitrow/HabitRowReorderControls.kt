/*
 * Draws the reorder-mode controls of a habit row: optional up and down arrow buttons and an
 * optional drag handle. Each arrow calls its callback with the row's habitId, and the handle
 * reports a drag as a start, a stream of vertical deltas in pixels, then an end. It keeps no state
 * of its own, so a row moves only through these callbacks, and the caller decides which controls
 * appear by passing or leaving out each one.
 */
package com.example.ui.components.habitrow

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

/** Reorder mode: up and down arrows (a null callback hides its arrow) and a drag handle. */
@Composable
fun HabitRowReorderControls(
    habitId: Int,
    onMoveUp: ((Int) -> Unit)?,
    onMoveDown: ((Int) -> Unit)?,
    onDragStart: (() -> Unit)? = null,
    onDragDelta: ((Float) -> Unit)? = null,
    onDragEnd: (() -> Unit)? = null
) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        // A null onMoveUp or onMoveDown leaves its arrow out entirely, and the remaining items
        // close up under the 6 dp spacing.
        onMoveUp?.let { ReorderArrow(Icons.Default.KeyboardArrowUp, stringResource(R.string.reorder_move_up), "btn_move_up_$habitId") { it(habitId) } }
        onMoveDown?.let { ReorderArrow(Icons.Default.KeyboardArrowDown, stringResource(R.string.reorder_move_down), "btn_move_down_$habitId") { it(habitId) } }
        // Only onDragStart decides whether the handle shows; onDragDelta and onDragEnd may still
        // be null, and their calls are then skipped.
        if (onDragStart != null) {
            Icon(
                imageVector = Icons.Default.DragHandle,
                contentDescription = null,
                tint = textSecondary,
                modifier = Modifier
                    .size(28.dp)
                    .testTag("drag_handle_$habitId")
                    .pointerInput(habitId) {
                        // Keyed on habitId, so gesture detection restarts when the row shows
                        // another habit. A cancelled drag calls onDragEnd just like a release, so
                        // a caller that supplies onDragEnd hears of every drag's finish. Each move
                        // is consumed so enclosing scrollable parents do not also act on it, and
                        // only its y component is passed on.
                        detectDragGestures(
                            onDragStart = { onDragStart() },
                            onDragEnd = { onDragEnd?.invoke() },
                            onDragCancel = { onDragEnd?.invoke() },
                            onDrag = { change, dragAmount ->
                                change.consume()
                                onDragDelta?.invoke(dragAmount.y)
                            }
                        )
                    }
            )
        }
    }
}

/**
 * A 32 dp tinted square; clip comes before background and clickable so both the tint and the press
 * ripple keep the rounded corners.
 */
@Composable
private fun ReorderArrow(icon: ImageVector, description: String, tag: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(primaryViolet.copy(alpha = 0.12f))
            .clickable(onClick = onClick)
            .testTag(tag),
        contentAlignment = Alignment.Center
    ) {
        // The arrow icon carries the content description, unlike the drag handle, whose
        // description is null.
        Icon(imageVector = icon, contentDescription = description, tint = primaryViolet, modifier = Modifier.size(22.dp))
    }
}
