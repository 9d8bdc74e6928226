/*
 * Renders the body of a progress card for a habit with a finish target: a heading, a completion
 * date, and at most one hint line below it. The caller passes the date already formatted, plus the
 * remaining amount and the average daily progress; this code only turns them into text. isNegative
 * switches the icon, heading and wording between a fixed target date and a forecast. The hint
 * shown is chosen by challengeMode, isNegative and whether the numbers are positive, in a fixed
 * priority order.
 */
package com.example.ui.screens.habitdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.tr
import com.example.data.Habit
import com.example.ui.theme.PrimaryViolet
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.lanvavex.habits.R

import java.util.Locale

@Composable
fun FinishableHabitProgressCardContent(
    estimatedCompletionDateStr: String,
    remaining: Float,
    habit: Habit,
    isNegative: Boolean,
    language: String,
    avgDailyProgress: Float
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The same isNegative test picks both the icon and its content description, so the two
            // always match.
            Icon(
                painter = painterResource(if (isNegative) R.drawable.ic_calendar else R.drawable.ic_trending_up),
                contentDescription = if (isNegative) "Zieltag" else "Prognose",
                modifier = Modifier.size(16.dp),
                tint = PrimaryViolet
            )
            Text(
                text = if (isNegative) tr(language, "Geplante Zielerreichung (Challenge-Ende)", "მიზნის მიღწევის თარიღი", "预计达成日期", "Target Completion Date") else tr(language, "Voraussichtliche Zielerreichung", "სავარაუდო დასრულების თარიღი", "预计达成日期", "Estimated Completion"),
                color = TextSecondary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium
            )
        }
        
        Text(
            text = estimatedCompletionDateStr,
            color = TextPrimary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium
        )
        
        // Checked first, so a STREAK or SUCCESS_RATE habit never reaches the negative or pace
        // hints below. When remaining is zero or less, no challenge hint is shown and the later
        // branches are tried instead.
        if (remaining > 0f && habit.challengeMode in listOf("STREAK", "SUCCESS_RATE")) {
            // toInt truncates toward zero, so 3.7 remaining shows as 3 days.
            val rem = remaining.toInt()
            // A when on a String needs an else branch, but the guard above lets only the two
            // listed modes reach it.
            val msgRes = when (habit.challengeMode) {
                "STREAK" -> tr(language, "Noch $rem Tage fehlerfreier Streak nötig. Ein ${if (isNegative) "Ausrutscher" else "verpasster Tag"} setzt auf 0 zurück!", "დარჩენილია $rem დღე უწყვეტი სტრიკი.", "${if (isNegative) "还需坚持连续" else "还需连续达成"} $rem 天。一旦${if (isNegative) "破戒" else "漏打卡"}将清零！", "$rem unbroken streak days needed. A ${if (isNegative) "slip-up" else "missed day"} resets to 0!")
                "SUCCESS_RATE" -> tr(language, "Noch $rem Tage im Challenge-Zeitraum. Halte deine Quote über ${habit.challengeSuccessRate}%.", "დარჩენილია $rem დღე გამოწვევის პერიოდში.", "挑战期还剩 $rem 天。请保持成功率在 ${habit.challengeSuccessRate}% 以上。", "$rem days left in challenge. Keep your rate above ${habit.challengeSuccessRate}%.")
                else -> ""
            }
            Text(
                text = msgRes,
                color = TextSecondary,
                fontSize = 11.sp,
                style = MaterialTheme.typography.bodySmall
            )
        } else if (isNegative && remaining > 0f) {
            val rem = remaining.toInt()
            Text(
                text = tr(language, "Noch $rem clean-Tage bis zum Meilenstein-Ziel", "დარჩენილია $rem სუფთა დღე", "距目标还需坚持 $rem 天", "$rem clean days remaining to reach goal"),
                color = TextSecondary,
                fontSize = 11.sp,
                style = MaterialTheme.typography.bodySmall
            )
        } else if (!isNegative && avgDailyProgress > 0f && remaining > 0f) {
            // Values of 10 or more are truncated to whole numbers, so 12.7 gives "12". Smaller
            // values keep one decimal, so 3.46 gives "3.5". Locale.US makes the decimal separator
            // a dot whatever the device locale.
            val avgStr = if (avgDailyProgress >= 10) avgDailyProgress.toInt().toString() else String.format(Locale.US, "%.1f", avgDailyProgress)
            Text(
                text = tr(language, "Aktuelles Tempo: ~$avgStr pro Tag", "მიმდინარე ტემპი: ~$avgStr დღეში", "当前节奏：每天 ~$avgStr", "Current pace: ~$avgStr / day"),
                color = TextSecondary,
                fontSize = 11.sp,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
