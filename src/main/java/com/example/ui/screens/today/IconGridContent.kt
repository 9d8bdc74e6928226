/*
 * Builds lazy grid content with one IconItem per displayIcons pair, highlighting the entry whose
 * name equals selectedIcon and passing that name to onSelectIcon on click.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items

internal class IconGridContent(
    private val displayIcons: List<Pair<String, Any>>,
    private val selectedIcon: String,
    private val activeColor: Long,
    private val onSelectIcon: (String) -> Unit,
    private val language: String
) : Function1<LazyGridScope, Unit> {

    private fun LazyGridScope.IconGridContent() {
        items(
            items = displayIcons
        ) { (name, pathData) ->
            val isSelected = name == selectedIcon
            IconItem(
                iconName = name,
                pathData = pathData,
                isSelected = isSelected,
                activeColor = activeColor,
                onClick = { onSelectIcon(name) },
                language = language
            )
        }
    }

    /**
     * Implementing Function1 lets an instance serve as a LazyGridScope content lambda, with invoke
     * delegating to the extension above.
     */
    override fun invoke(p1: LazyGridScope) {
        p1.IconGridContent()
    }
}
