/*
 * Creates a new string state that holds an empty query each time it is called.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object IconSearchQueryFactory : () -> MutableState<String> {
    override fun invoke() = mutableStateOf("")
}
