/*
 * Fills a smart-insight card with a tinted icon, a heading, the insight text and a close button.
 * Closing happens in two steps. First it sets the caller-owned visible flag to false right away,
 * so the owner can hide or animate the card. Then, after 500ms, it reports the dismissal through
 * the callbacks. The text and tint come in ready-made; only the dismissal keys are built here.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.example.tr
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** The insight's icon, title and text, with a close button that hides the card for today. */
@Composable
fun SmartInsightCardContent(
    iconTint: Color,
    icon: Painter,
    text: String,
    language: String,
    onDismiss: (String) -> Unit,
    todayDateString: String,
    insight: com.example.SmartInsight,
    onDismissReview: (String) -> Unit,
    visible: MutableState<Boolean>
) {
    // The scope is tied to this composable. The delayed callbacks therefore run only if this
    // content is still composed when the delay ends.
    val scope = rememberCoroutineScope()
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The icon sits on a 40dp circle of its tint at 15% alpha.
        Box(
            modifier = Modifier.size(40.dp).background(iconTint.copy(alpha = 0.15f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(painter = icon, contentDescription = null, tint = iconTint, modifier = Modifier.size(22.dp))
        }
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left over. This keeps the close button at
        // the row's end and makes long insight text wrap.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = tr(language, "Smart Insight", "ჭკვიანი მინიშნება", "智能洞察", "Smart Insight"),
                color = iconTint,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(text = text, color = textPrimary, fontSize = 14.sp, lineHeight = 20.sp)
        }
        IconButton(
            onClick = {
                // The card plays its exit animation first; the dismissal is stored once it has run.
                // A dismissed review prompt is not offered again.
                visible.value = false
                scope.launch {
                    delay(500)
                    // Review prompts are recorded only when a review year is set. With year Y and
                    // month M the key is "monthly_Y_M"; with no month it is "yearly_Y".
                    if (insight.isReviewPrompt && insight.reviewYear != null) {
                        onDismissReview(
                            if (insight.reviewMonth != null) "monthly_${insight.reviewYear}_${insight.reviewMonth}"
                            else "yearly_${insight.reviewYear}"
                        )
                    }
                    // onDismiss always receives today's date string, for review prompts too, after
                    // any review key has been reported.
                    onDismiss(todayDateString)
                }
            },
            modifier = Modifier.size(32.dp).testTag("smart_insight_dismiss")
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = tr(language, "Schließen", "დახურვა", "关闭", "Close", "Fermer"),
                tint = textSecondary,
                modifier = Modifier.size(18.dp)
            )
        }
    }
}
