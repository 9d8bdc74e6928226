/*
 * Draws the stats list header as one fixed-height row: a trophy button pinned left, a localized
 * title centred, and a sparkle button pinned right. The composable only writes the two
 * MutableState flags it receives, setting each to true on a click, so the caller owns them and
 * decides what opening means. Every visible label goes through tr with the language code and five
 * translations. When isEInk is true the buttons use the theme's flat appBorder and appCard colours
 * instead of translucent tints of the primary or accent colour.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvavex.habits.R

/** Header row of the stats list: milestones button, title and review archive button. */
@Composable
internal fun LazyItemScope.StatsScreenItemContent(
    isEInk: Boolean,
    effectivePrimary: Color,
    language: String,
    effectiveAccent: Color,
    showRewardsOverview: MutableState<Boolean>,
    redeemableRewardsCount: Int,
    effectiveFlame: Color,
    showReviewArchive: MutableState<Boolean>
) {
    // The minimum height of 44dp equals the button size, so the row never collapses below the
    // buttons. Each child is placed with its own align, which keeps the title centred on the full
    // width whatever the buttons do.
    Box(
        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp).defaultMinSize(minHeight = 44.dp),
        contentAlignment = Alignment.Center
    ) {
        // The 0.35 alpha border and 0.12 alpha fill are drawn with the same 12dp rounded shape.
        // The testTag gives UI tests a fixed handle for this button.
        Box(
            modifier = Modifier
                .size(44.dp)
                .border(1.dp, if (isEInk) com.example.ui.theme.appBorder else effectivePrimary.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
                .background(if (isEInk) com.example.ui.theme.appCard else effectivePrimary.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
                .clickable { showRewardsOverview.value = true }
                .align(Alignment.CenterStart)
                .testTag("btn_milestones_overview"),
            contentAlignment = Alignment.Center
        ) {
            // The icon tint always uses effectivePrimary, even in e-ink mode where the button
            // frame switches to theme colours.
            Icon(painter = androidx.compose.ui.res.painterResource(R.drawable.ic_trophy), contentDescription = tr(language, "Meilensteine", "ეტაპები", "里程碑", "Milestones", "Jalons"), modifier = Modifier.size(20.dp), tint = effectivePrimary)
            // A count of zero or below hides the badge entirely, rather than showing "0".
            if (redeemableRewardsCount > 0) {
                // Badge with the number of redeemable rewards, capped at "9+"
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(4.dp, (-4).dp)
                        .size(18.dp)
                        .background(effectiveFlame, androidx.compose.foundation.shape.CircleShape)
                        .border(1.5.dp, com.example.ui.theme.appBg, androidx.compose.foundation.shape.CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // For example, a count of 3 shows "3", 9 shows "9" and 12 shows "9+". The
                    // offset of 4dp right and 4dp up pushes the 18dp badge past the button's
                    // top-end corner.
                    Text(text = if (redeemableRewardsCount > 9) "9+" else redeemableRewardsCount.toString(), color = androidx.compose.ui.graphics.Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        Text(
            text = tr(language, "Statistiken", "სტატისტიკა", "统计", "Statistics", "Statistiques"),
            color = com.example.ui.theme.textPrimary,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.displayLarge,
            modifier = Modifier.align(Alignment.Center)
        )

        // Mirrors the left button, using effectiveAccent in place of effectivePrimary and setting
        // showReviewArchive instead.
        Box(
            modifier = Modifier
                .size(44.dp)
                .border(1.dp, if (isEInk) com.example.ui.theme.appBorder else effectiveAccent.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
                .background(if (isEInk) com.example.ui.theme.appCard else effectiveAccent.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
                .clickable { showReviewArchive.value = true }
                .align(Alignment.CenterEnd)
                .testTag("btn_review_archive"),
            contentAlignment = Alignment.Center
        ) {
            // The translated contentDescription is the only text label this icon-only button
            // exposes.
            Icon(painter = androidx.compose.ui.res.painterResource(R.drawable.ic_sparkle), contentDescription = tr(language, "Rückblicke", "მიმოხილვები", "回顾", "Reviews", "Bilans"), modifier = Modifier.size(20.dp), tint = effectiveAccent)
        }
    }
}
