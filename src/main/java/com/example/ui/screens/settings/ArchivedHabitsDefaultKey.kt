package com.example.ui.screens.settings

// Default content type of each archived habit item
val ArchivedHabitsDefaultKey = { _: Any? -> null }
