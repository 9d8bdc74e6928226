package com.example.ui.screens.today

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/**
 * Consumes whatever scroll and fling is left over after the children, so none
 * of it is passed on to the parent.
 */
class TodayFolderDialogNestedScrollConnection : NestedScrollConnection {
    /**
     * Returning all of available marks it consumed, so a parent never scrolls once the children
     * reach their bounds.
     */
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset = available
    /**
     * Same for fling velocity, so leftover momentum never moves the parent.
     */
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity = available
}
