/*
 * Draws a wipe button's row contents: a fixed-size delete icon, a gap, then a label.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.tr

@Composable
private fun RowScope.WipeButtonContent(language: String) {
    Icon(
        Icons.Default.DeleteForever,
        contentDescription = "Wipe",
        modifier = Modifier.size(18.dp),
    )
    // A 6 dp gap separates the 18 dp icon from the label.
    Spacer(Modifier.width(6.dp))
    // The label is whatever tr returns for this language and these two strings.
    Text(tr(language, "Alles löschen", "Wipe All Data"))
}
