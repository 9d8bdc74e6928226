/*
 * Shows at most one smart insight a day as a card, or nothing. It returns early when today's
 * insight was dismissed, when insights are still locked, or when the engine yields no insight.
 * Otherwise it picks the best insight, records that its type was shown and maps its icon type to a
 * drawable and tint. Review-prompt insights make the card clickable, so a tap records the review
 * as dismissed and opens the monthly or yearly review. A local `visible` flag drives the animated
 * wrapper and is passed into the card content together with the dismiss callbacks.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.ui.theme.appCard
import com.example.ui.theme.habitCyan
import com.example.ui.theme.habitGreen
import com.example.ui.theme.habitOrange
import com.example.ui.theme.habitRed
import com.example.ui.theme.habitYellow
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.secondaryViolet
import com.example.ui.theme.successGreen
import com.lanvavex.habits.R

@Composable
fun SmartInsightCard(
    language: String,
    userName: String,
    todayDateString: String,
    smartInsightDismissedDate: String,
    onDismiss: (String) -> Unit,
    perfectDaysStats: com.example.data.PerfectDaysStats,
    habitsWithStats: List<com.example.data.HabitStatModel>,
    allLogs: List<com.example.data.HabitLog>,
    allHabits: List<com.example.data.Habit>,
    dismissedReviews: Set<String> = emptySet(),
    onDismissReview: (String) -> Unit = {},
    onOpenMonthlyReview: (Int, Int) -> Unit = { _, _ -> },
    onOpenYearlyReview: (Int) -> Unit = { _ -> }
) {
    // Dismissal is stored as a date string, so it hides the card only while it equals today's
    // string and stops matching once the day changes.
    if (smartInsightDismissedDate == todayDateString) return
    
    val context = LocalContext.current
    
    // Insights stay hidden until they are unlocked
    val hasUnlocked = com.example.SmartInsightEngine.hasUnlockedSmartInsights(allLogs)
    // This check comes before generation, so no insights are built while they are locked.
    if (!hasUnlocked) return
    
    // The keys cover every input to generateInsights except context, so a new log or a newly
    // dismissed review rebuilds the list and other recompositions reuse the cached one;
    // isMonthEndWindow is always true from this call.
    val allInsights = remember(allLogs, allHabits, habitsWithStats, perfectDaysStats, language, userName, todayDateString, dismissedReviews) {
        com.example.SmartInsightEngine.generateInsights(
            context = context,
            habits = allHabits,
            logs = allLogs,
            language = language,
            userName = userName,
            dateString = todayDateString,
            currentStreak = perfectDaysStats.currentStreak,
            completionRate = perfectDaysStats.completionRatePercent,
            dismissedReviews = dismissedReviews,
            isMonthEndWindow = true
        )
    }
    if (allInsights.isEmpty()) return
    // Selection is not remembered and runs on each recomposition; a null result hides the card
    // just as an empty list does.
    val insight = com.example.SmartInsightEngine.selectBestInsight(allInsights, todayDateString) ?: return

    // Keying on type and date records the shown type once when the card enters composition, and
    // again only if a different type is picked or the date string changes, not on every
    // recomposition.
    LaunchedEffect(insight.type, todayDateString) {
        com.example.SmartInsightEngine.recordInsightTypeShown(context, insight.type, todayDateString)
    }

    // REVIEW splits on reviewMonth: with a month it is a monthly review (timer icon), with none it
    // is a yearly one (sparkle); the chosen tint also colours the card border at 30% alpha.
    val (icon, iconTint) = when (insight.iconType) {
        com.example.SmartInsightIconType.REVIEW -> {
            if (insight.reviewMonth != null) {
                painterResource(R.drawable.ic_timer) to primaryViolet
            } else {
                painterResource(R.drawable.ic_sparkle) to primaryViolet
            }
        }
        com.example.SmartInsightIconType.COMPLETION -> painterResource(R.drawable.ic_check_circle) to secondaryViolet
        com.example.SmartInsightIconType.BOLT -> painterResource(R.drawable.ic_bolt) to primaryViolet
        com.example.SmartInsightIconType.TRENDING_UP -> painterResource(R.drawable.ic_trending_up) to successGreen
        com.example.SmartInsightIconType.FIRE -> painterResource(R.drawable.ic_fire) to habitOrange
        com.example.SmartInsightIconType.TARGET -> painterResource(R.drawable.ic_target) to habitCyan
        com.example.SmartInsightIconType.STAR -> painterResource(R.drawable.ic_star) to habitYellow
        com.example.SmartInsightIconType.SPARKLE -> painterResource(R.drawable.ic_sparkle) to primaryViolet
        com.example.SmartInsightIconType.LIGHTBULB -> painterResource(R.drawable.ic_lightbulb) to habitOrange
        com.example.SmartInsightIconType.TRENDING_DOWN -> painterResource(R.drawable.ic_trending_down) to habitRed
        com.example.SmartInsightIconType.DATE_RANGE -> painterResource(R.drawable.ic_calendar) to primaryViolet
        // CHART reuses the trending-up drawable and differs only in tint.
        com.example.SmartInsightIconType.CHART -> painterResource(R.drawable.ic_trending_up) to secondaryViolet
        com.example.SmartInsightIconType.ARROW_UP -> painterResource(R.drawable.ic_arrow_upward) to habitGreen
    }

    // Non-review insights get a null action, so the card gets no clickable modifier; the remember
    // keys rebuild the lambda when the insight or any callback changes.
    val reviewClickAction: (() -> Unit)? = if (insight.isReviewPrompt) {
        remember(insight, onDismissReview, onOpenMonthlyReview, onOpenYearlyReview) {
            {
                // A month and a year give a key of the form monthly_<year>_<month>, and a year
                // alone gives yearly_<year>; with neither, a tap does nothing. The dismissal is
                // recorded before the review is opened.
                if (insight.reviewMonth != null && insight.reviewYear != null) {
                    onDismissReview("monthly_${insight.reviewYear}_${insight.reviewMonth}")
                    onOpenMonthlyReview(insight.reviewYear!!, insight.reviewMonth!!)
                } else if (insight.reviewYear != null) {
                    onDismissReview("yearly_${insight.reviewYear}")
                    onOpenYearlyReview(insight.reviewYear!!)
                }
            }
        }
    } else null

    // Unkeyed remember keeps this flag across recompositions, so once it is set false the card
    // stays hidden while this call remains in composition.
    val visible = remember { mutableStateOf(true) }

    // On exit the fade lasts 300 ms and the vertical shrink lasts 500 ms, so the content turns
    // transparent before its height finishes collapsing.
    androidx.compose.animation.AnimatedVisibility(
        visible = visible.value,
        enter = androidx.compose.animation.expandVertically(
            animationSpec = androidx.compose.animation.core.tween(500, easing = androidx.compose.animation.core.LinearOutSlowInEasing)
        ) + androidx.compose.animation.fadeIn(animationSpec = androidx.compose.animation.core.tween(500)),
        exit = androidx.compose.animation.shrinkVertically(
            animationSpec = androidx.compose.animation.core.tween(500, easing = androidx.compose.animation.core.LinearOutSlowInEasing)
        ) + androidx.compose.animation.fadeOut(animationSpec = androidx.compose.animation.core.tween(300))
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp)
                .then(
                    if (reviewClickAction != null) {
                        Modifier.clickable(onClick = reviewClickAction)
                    } else {
                        Modifier
                    }
                ),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = appCard),
            border = BorderStroke(1.dp, iconTint.copy(alpha = 0.3f))
        ) {
            // The content receives the visible state, and setting it false there runs the exit
            // animation defined above.
            SmartInsightCardContent(iconTint, icon, insight.text, language, onDismiss, todayDateString, insight, onDismissReview, visible)
        }
    }
}
