/*
 * Two building blocks for the statistics screens. StatsCard puts caller content in a 20dp rounded,
 * bordered card, under a header row of tinted icon, title and InfoIconButton. The content sits in
 * a column with 12dp gaps. In e-ink mode the card ignores accentColor and uses near-black
 * 0xFF111115 for the accent and border, with a 1.5dp border. StatTile stacks a large bold value
 * over a small centred label.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Frame of the stats and detail cards: icon, caps title and info button above the content. */
@Composable
internal fun StatsCard(
    iconRes: Int,
    title: String,
    infoTitle: String,
    infoText: String,
    onInfoClick: (String, String) -> Unit,
    accentColor: Color = primaryViolet,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    val isEInk = LocalEInkMode.current
    // In e-ink mode this replaces the caller's accent everywhere in the card, for both the icon
    // tint and its circle.
    val accent = if (isEInk) Color(0xFF111115) else accentColor
    // The border uses the same 20dp shape as the card, so the outline follows the rounded corners.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .border(if (isEInk) 1.5.dp else 1.dp, if (isEInk) Color(0xFF111115) else appBorder, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon circle is the accent at 8% alpha in e-ink mode and 18% otherwise, which
                // gives a faint grey rather than a tint on e-ink.
                Box(
                    Modifier.size(28.dp).background(accent.copy(alpha = if (isEInk) 0.08f else 0.18f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(16.dp), tint = accent)
                }
                Spacer(Modifier.width(8.dp))
                // weight(1f, fill = false) limits the title to the space that is left without
                // stretching it. The info button then sits right after a short title, and a long
                // title cannot push the button out of the row.
                Text(title, color = textSecondary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall, modifier = Modifier.weight(1f, fill = false))
                Spacer(Modifier.width(4.dp))
                // The info button gets infoTitle and infoText, which can differ from the
                // upper-case header title.
                InfoIconButton(title = infoTitle, description = infoText, onInfoClick = onInfoClick)
            }
            // Content runs in the padded column's scope, so its children get the 12dp spacing too.
            content()
        }
    }
}

/** A big number over a small label, for rows of key figures. */
@Composable
internal fun StatTile(value: String, label: String, modifier: Modifier = Modifier, valueColor: Color = textPrimary) {
    // The caller's modifier lets a row of tiles share width, for example through weight.
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = valueColor, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleLarge)
        Text(label, color = textSecondary, style = MaterialTheme.typography.labelSmall, textAlign = TextAlign.Center)
    }
}
