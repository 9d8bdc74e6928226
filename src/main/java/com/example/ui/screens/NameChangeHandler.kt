package com.example.ui.screens

import androidx.compose.runtime.MutableState

// State-setter handlers
internal fun NameChangeHandler(nameState: MutableState<String>): (String) -> Unit =
    { name -> nameState.value = name }
