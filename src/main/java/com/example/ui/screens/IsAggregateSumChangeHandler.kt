/*
 * Builds a callback that writes each aggregate-sum flag into the given state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal fun IsAggregateSumChangeHandler(isAggregateSumState: MutableState<Boolean>): (Boolean) -> Unit =
    { b -> isAggregateSumState.value = b }
