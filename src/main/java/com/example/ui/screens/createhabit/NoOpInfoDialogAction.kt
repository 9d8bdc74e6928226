package com.example.ui.screens.createhabit

// Default info dialog callback that ignores title and text
internal object NoOpInfoDialogAction : (String, String) -> Unit { override fun invoke(p1: String, p2: String) {} }
