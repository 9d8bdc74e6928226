/*
 * Supplies the icon and localized label drawn inside the wipe-data button. It emits its three
 * children with no layout of its own, so the enclosing button's content row places them side by
 * side.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.tr

@Composable
fun WipeDataButtonContent(
    language: String
) {
    Icon(Icons.Filled.DeleteForever, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
    Spacer(Modifier.width(6.dp))
    // The white tint, together with the white icon, assumes the button behind it has a dark or
    // colored background.
    Text(tr(language, "Alles löschen", "ყველაფრის წაშლა", "清空所有数据", "Wipe All Data", "Tout supprimer"), color = Color.White)
}
