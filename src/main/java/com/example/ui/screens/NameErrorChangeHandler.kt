/*
 * Builds a callback that sets or clears the name error flag.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal fun NameErrorChangeHandler(nameErrorState: MutableState<Boolean>): (Boolean) -> Unit =
    { b -> nameErrorState.value = b }
