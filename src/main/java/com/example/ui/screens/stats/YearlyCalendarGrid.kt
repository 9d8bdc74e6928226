/*
 * Draws one day of a calendar grid as a rounded, padded box. Its fill, text colour, border and
 * rest-day icon all come from a status string and the e-ink flag read from LocalEInkMode. Colours
 * are picked first, then optional border and click modifiers. The box then applies them after the
 * caller's modifier and padding.
 */
package com.example.ui.screens.stats

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.theme.AppCard
import com.example.ui.theme.ErrorRed
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.ProgressTrack
import com.example.ui.theme.SuccessGreen
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

import com.lanvavex.habits.R

/**
 * SUCCESS, FAILED, REST, PAUSED and PENDING each get their own look; any other string, including
 * INACTIVE, takes the fallback fill, and INACTIVE alone also gets dimmed text.
 */
@Composable
fun CalendarDayCell(
    dayNum: String,
    status: String,
    habitColor: Color,
    modifier: Modifier = Modifier,
    onCellClick: (() -> Unit)? = null
) {
    val eInkMode = LocalEInkMode.current
    val isRest = status == "REST"
    
    // In e-ink mode statuses are told apart by greyscale shades instead of hue, from near-black
    // for SUCCESS to light grey for PENDING.
    val bgColor = if (eInkMode) {
        when (status) {
            "SUCCESS" -> Color(0xFF111115)
            "FAILED" -> Color(0xFF3F3F46)
            "REST" -> AppCard
            "PAUSED" -> Color(0xFFA1A1AA)
            "PENDING" -> Color(0xFFE4E4E7)
            else -> AppCard
        }
    } else {
        // REST is only a faint green wash, so the border and moon icon are what mark it as
        // distinct.
        when (status) {
            "SUCCESS" -> SuccessGreen
            "FAILED" -> ErrorRed
            "PAUSED" -> Color(0xFFF97316)
            "REST" -> SuccessGreen.copy(alpha = 0.14f)
            "PENDING" -> Color(0xFFFACC15)
            else -> ProgressTrack.copy(alpha = 0.35f)
        }
    }

    // Each text colour is paired with its fill so the day number stays legible: white on dark or
    // saturated fills, dark or green on light ones.
    val textColor = if (eInkMode) {
        when (status) {
            "SUCCESS" -> Color.White
            "FAILED" -> Color.White
            "REST" -> Color(0xFF111115)
            "PAUSED" -> Color(0xFF111115)
            "PENDING" -> Color(0xFF111115)
            else -> if (status == "INACTIVE") TextSecondary.copy(alpha = 0.45f) else TextPrimary
        }
    } else {
        when (status) {
            "SUCCESS" -> Color.White
            "FAILED" -> Color.White
            "PAUSED" -> Color.White
            "REST" -> SuccessGreen
            "PENDING" -> Color(0xFF111115)
            else -> if (status == "INACTIVE") TextSecondary.copy(alpha = 0.45f) else TextPrimary
        }
    }

    // REST gets the thicker 1.5 dp border in both modes; in e-ink mode the other four named
    // statuses get a 1 dp outline, while unknown statuses get none.
    val borderModifier = if (isRest) {
        Modifier.border(1.5.dp, if (eInkMode) Color(0xFF111115) else SuccessGreen, RoundedCornerShape(8.dp))
    } else if (eInkMode && (status == "SUCCESS" || status == "FAILED" || status == "PENDING" || status == "PAUSED")) {
        Modifier.border(1.dp, Color(0xFF111115), RoundedCornerShape(8.dp))
    } else {
        Modifier
    }

    // With no callback the cell adds no clickable, so it has no ripple or click semantics.
    val cellClickModifier = if (onCellClick != null) {
        Modifier.clickable { onCellClick() }
    } else {
        Modifier
    }

    // Clipping before background and border keeps the fill inside the 8 dp corners, and padding
    // sits outside the clip to space cells apart.
    Box(
        modifier = modifier
            .padding(4.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(bgColor)
            .then(borderModifier)
            .then(cellClickModifier),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = dayNum,
            color = textColor,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium
        )
        // The 8 dp moon sits in the top-end corner so it does not cover the centred number, tinted
        // TextPrimary in e-ink mode and green otherwise.
        if (isRest) {
            val tint = if (eInkMode) TextPrimary else SuccessGreen
            Icon(
                painter = painterResource(id = R.drawable.ic_moon),
                contentDescription = "Rest day",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(2.dp)
                    .size(8.dp),
                tint = tint
            )
        }
    }
}
