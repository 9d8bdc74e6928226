/*
 * Composable content for the error log button row: a 16dp bug icon, a 6dp gap and a translated
 * label. Both the icon and the label are tinted failedRed, and the label text is longest in
 * German. The content only draws and handles no clicks.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.failedRed

class WebDavViewErrorLogContent(
    private val lang: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The icon has no content description, so the label text is the only accessible name for
        // this button.
        Icon(Icons.Default.BugReport, null, modifier = Modifier.size(16.dp), tint = failedRed)
        Spacer(Modifier.width(6.dp))
        Text(
            text = tr(
                language = lang,
                de = "Fehlerprotokoll anzeigen / kopieren",
                ka = "შეცდომის ლოგი",
                zh = "查看错误日志",
                en = "View / Copy error log",
                fr = "Journal d'erreurs"
            ),
            style = MaterialTheme.typography.labelMedium,
            color = failedRed
        )
    }
}
