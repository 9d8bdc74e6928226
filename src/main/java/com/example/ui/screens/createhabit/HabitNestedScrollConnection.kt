package com.example.ui.screens.createhabit

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/**
 * Consumes whatever scroll and fling the child leaves over, so none of it
 * reaches the parent container.
 */
class HabitNestedScrollConnection : NestedScrollConnection {
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // Returning all of the leftover scroll marks it consumed, so an ancestor scroll container
        // does not move once this child reaches its end.
        return available
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        // The same applies to leftover fling velocity.
        return available
    }
}
