/*
 * Shows a 24dp IconButton only while the shared search query holds non-blank text; pressing it
 * runs ClearIconSearchQuery on that same MutableState, which hides the button again on the next
 * recomposition.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function2

class IconSearchClearButton(private val iconSearchQuery: MutableState<String>) : Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // A query of only spaces counts as blank, so no clear button appears for it.
        if (iconSearchQuery.value.isNotBlank()) {
        IconButton(onClick = remember { ClearIconSearchQuery(iconSearchQuery) }, modifier = Modifier.size(24.dp), content = clearIconContent())
    }
}
}
