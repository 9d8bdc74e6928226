/*
 * Renders the header card shown while the Today list is in reorder mode: a bold title, a hint
 * about the drag handle and arrows, and a row holding two buttons. The card holds no state of its
 * own. Cancel only calls onCancelReorder and Done only calls onDoneReorder, so restoring or
 * keeping the order is entirely up to the caller.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Banner over the list in reorder mode: Cancel restores the order from before, Done keeps it. */
@Composable
fun TodayReorderBannerCard(language: String, onCancelReorder: () -> Unit, onDoneReorder: () -> Unit) {
    // The half-transparent primaryViolet border sets this card apart from plain appCard cards that
    // have no border.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appCard),
        border = BorderStroke(1.dp, primaryViolet.copy(alpha = 0.5f))
    ) {
        // spacedBy(10.dp) puts an even gap between the title, the hint and the button row.
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(tr(language, "Reihenfolge ändern", "თანმიმდევრობის შეცვლა", "调整顺序", "Reorder Habits"), color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(
                tr(language, "Ziehe am Griff oder nutze die Pfeile.", "გადაათრიეთ სახელურით ან გამოიყენეთ ისრები.", "拖动手柄或使用箭头。", "Drag the handle or use the arrows.", "Glissez la poignée ou utilisez les flèches."),
                color = textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
            // Both buttons take weight(1f), so they split the row width equally whatever their
            // label lengths.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Cancel is the outlined, secondary-coloured button. The filled violet Done button
                // next to it is the main action.
                OutlinedButton(onClick = onCancelReorder, modifier = Modifier.weight(1f).testTag("btn_cancel_reorder")) {
                    Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"), color = textSecondary)
                }
                Button(
                    onClick = onDoneReorder,
                    modifier = Modifier.weight(1f).testTag("btn_done_reorder"),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryViolet)
                ) {
                    // The Done label has no explicit colour and takes the button's content colour.
                    Text(tr(language, "Fertig", "დასრულება", "完成", "Done"), fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
