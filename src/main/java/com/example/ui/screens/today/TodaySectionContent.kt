package com.example.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** One fixed section of the Today list, drawn inside its lazy item. */
internal interface TodaySectionContent {
    @Composable
    fun LazyItemScope.Content()
}
