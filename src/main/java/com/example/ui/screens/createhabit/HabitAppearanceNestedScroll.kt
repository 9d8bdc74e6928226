package com.example.ui.screens.createhabit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

// Consumes any leftover scroll and fling so they are not passed on to the parent.
@Composable
fun HabitAppearanceNestedScroll(): NestedScrollConnection = remember {
    // Remembered so the same connection instance survives recomposition.
    object : NestedScrollConnection {
        /**
         * Returning all of available claims the leftover scroll, so the parent never receives it.
         */
        override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset = available

        /**
         * Fling velocity left over from the child is claimed the same way, so the parent does not
         * fling.
         */
        override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity = available
    }
}
