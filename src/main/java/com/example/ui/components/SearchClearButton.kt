/*
 * Shows a clear icon button only while the search query is non-empty; clicking it sets the query
 * to "", which removes the button on the next recomposition.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun SearchClearButton(
    searchQueryDelegate: androidx.compose.runtime.MutableState<String>
) {
    if (searchQueryDelegate.value.isNotEmpty()) {
        // remember keeps one ClearSearchAction instance across recompositions instead of building
        // a new onClick object each time.
        val onSearchQueryChanged = remember {
            ClearSearchAction(searchQueryDelegate)
        }
        IconButton(
            onClick = onSearchQueryChanged,
            content = { Icon(Icons.Filled.Clear, contentDescription = null) }
        )
    }
}
