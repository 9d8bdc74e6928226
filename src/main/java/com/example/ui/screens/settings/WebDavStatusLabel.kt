/*
 * Composable status label that shows whether WebDAV sync is configured, translated with tr into
 * five languages and drawn green when active or in the secondary text color otherwise.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.successGreen
import com.example.ui.theme.textSecondary

/**
 * lang selects the translation; isConfigured is the same state the settings screen refreshes after
 * a sync.
 */
class WebDavStatusLabel(
    private val lang: String,
    private val isConfigured: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Both text and color read isConfigured.value, so Compose recomposes this Text whenever
        // the state flips, and the wording and color always match.
        Text(
            text = tr(
                language = lang,
                de = if (isConfigured.value) "Aktiv" else "Inaktiv",
                ka = if (isConfigured.value) "აქტიური" else "არააქტიური",
                zh = if (isConfigured.value) "已启用" else "未启用",
                en = if (isConfigured.value) "Active" else "Inactive",
                fr = if (isConfigured.value) "Actif" else "Inactif"
            ),
            color = if (isConfigured.value) successGreen else textSecondary,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelSmall
        )
    }
}
