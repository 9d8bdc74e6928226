/*
 * Row content for the connection-test button. While the shared running flag is true, it shows a
 * small violet progress spinner; otherwise it shows a network-check icon. A spacer and a label
 * from tr follow in either case. Because the flag's value is read during composition, the content
 * recomposes when RunConnectionTest sets the flag or testConnection clears it.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary

class TestConnectionButtonContent(
    private val lang: String,
    private val isTestingConnectionDelegate: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        if (isTestingConnectionDelegate.value) {
            // The spinner and the icon are both 16 dp, so the spacer and label keep their place
            // when the state flips.
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = primaryViolet, strokeWidth = 2.dp)
        } else {
            // The icon has no content description, and the text label follows it.
            Icon(imageVector = Icons.Default.NetworkCheck, contentDescription = null, modifier = Modifier.size(16.dp), tint = primaryViolet)
        }
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = tr(lang, "Verbindung testen", "\u10e2\u10d4\u10e1\u10e2\u10d8\u10e0\u10d4\u10d1\u10d0", "\u6d4b\u8bd5\u8fde\u63a5", "Test connection", "Tester"), color = textPrimary)
    }
}
