/*
 * Renders the challenge-rule part of a habit form: a header with an info button, a three-way mode
 * selector and, only in SUCCESS_RATE mode, a card for entering the required percentage. The
 * section holds no mode or rate of its own. The caller passes challengeMode and
 * challengeSuccessRate in and receives changes through the two callbacks, so the view changes only
 * once the caller passes the new values back. Mode strings are mapped to selector indices and
 * back. The isNegative flag switches the first label, the help text and the worked example between
 * a relapse wording and a goal-completion wording.
 */
package com.example.ui.screens.createhabit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppSegmentedButton
import com.example.ui.components.AppTextField
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Stateless apart from the rate field's text: the caller owns challengeMode and
 * challengeSuccessRate and must update them from onChallengeModeChange and
 * onChallengeSuccessRateChange. Nothing changes here until it does. onShowInfoDialog only receives
 * a title and body; showing them is left to the caller.
 */
@Composable
fun ChallengeSettingsSection(
    language: String,
    challengeMode: String,
    onChallengeModeChange: (String) -> Unit,
    challengeSuccessRate: Int,
    onChallengeSuccessRateChange: (Int) -> Unit,
    isNegative: Boolean = true,
    onShowInfoDialog: (String, String) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // SpaceBetween spreads the row's children across the full width; with only the
        // label-and-icon group inside, that group sits at the start.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Keeps the label and the info button together as one group, 4dp apart and centred
            // vertically.
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = tr(language, "Challenge-Regelmodus", "გამოწვევის რეჟიმი", "挑战规则模式", "Challenge Mode"),
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = androidx.compose.material3.MaterialTheme.typography.labelMedium
                )
                // The title and body are built inside onClick, so they use the language and
                // isNegative current at the moment of the click, not at first composition.
                IconButton(
                    onClick = {
                        val title = tr(language, "Challenge-Regelmodi", "გამოწვევის რეჟიმები", "挑战规则模式", "Challenge Modes")
                        val body = if (isNegative) {
                            // Help text for isNegative = true, where the modes are described in
                            // terms of relapses: clean days accumulate, a streak resets to 0, or a
                            // success rate is met.
                            tr(language,
                                "Wähle, wie Rückfälle gewertet werden:\n\n" +
                                "• Clean Days (Tage sammeln): Jeder abstinente Tag zählt als Meilenstein (+1). Ein Rückfall stoppt nur den Tag, setzt den Gesamtzähler aber NICHT auf 0 zurück.\n\n" +
                                "• Harter Streak: Erfordert ununterbrochene Tage am Stück. Bei einem Rückfall wird der Zähler sofort auf 0 zurückgesetzt!\n\n" +
                                "• Erfolgsquote (%): Ermöglicht das Bestehen der Challenge, wenn z. B. 90% aller Tage im Zeitraum abstinent geblieben werden.",
                                "• Clean Days: Relapses don't reset to 0.\n• Streak: Relapses reset counter to 0!\n• Success Rate (%): Achieve a target success rate.",
                                "• 累计清爽天数：仅累计无破戒天数，破戒不重置总进度。\n• 连续天数（硬核）：一旦破戒，天数立即清零！\n• 成功率达标（%）：允许偶尔失误，只要整体戒断成功率达到指定百分比即可通过。",
                                "Choose how relapses affect your progress:\n\n" +
                                "• Clean Days (Accumulating): Every clean day counts (+1). A slip-up only pauses progress without resetting total days to 0.\n\n" +
                                "• Hard Streak: Requires unbroken consecutive days. A single slip-up instantly resets your counter to 0!\n\n" +
                                "• Success Rate (%): Pass the challenge if your overall clean rate meets a threshold (e.g. 90%) over the duration."
                            )
                        } else {
                            // Help text for isNegative = false, the same three modes worded for
                            // completing a goal, with missed days in place of relapses.
                            tr(language,
                                "Wähle das Regelwerk für deine Challenge:\n\n" +
                                "• Fortschritt sammeln: Sammle Einheiten oder Tage (z. B. 50 Workouts oder 1.000 Seiten). Jeder erfolgreiche Tag zählt dazu, Pausen stoppen nur ohne Reset.\n\n" +
                                "• Harter Streak: Erfordert ununterbrochene Tage am Stück (z. B. 30 Tage tägliche Meditation). Ein verpasster Tag setzt den Zähler auf 0 zurück!\n\n" +
                                "• Erfolgsquote (%): Bestehe die Challenge, wenn du über den Zeitraum eine Mindestquote (z. B. 85%) erreichst. Erlaubt Ruhetage oder Notfälle.",
                                "• Accumulate: Collect total days or units.\n• Streak: Unbroken consecutive days; missed days reset to 0!\n• Success Rate: Achieve a minimum completion percentage.",
                                "• 累计进度：累计完成天数或数值（如 50 次健身或 1000 页阅读），休息天不重置总进度。\n• 连续打卡（硬核）：要求每日不间断。一旦漏打卡，天数立即归零！\n• 成功率达标（%）：在整个周期内达到指定完成率（如 85%），允许合理安排休息日。",
                                "Choose the rules for your challenge:\n\n" +
                                "• Accumulate: Gather total days or units (e.g. 50 workouts or 1,000 pages). Missed days pause without resetting.\n\n" +
                                "• Hard Streak: Requires consecutive unbroken days. Missing a single day resets your counter to 0!\n\n" +
                                "• Success Rate (%): Complete the challenge if you reach a minimum target percentage (e.g. 85%) over the time horizon."
                            )
                        }
                        onShowInfoDialog(title, body)
                    },
                    modifier = Modifier.size(20.dp)
                ) {
                    // The content description is the fixed string "Info"; it is not passed through
                    // tr like the other text.
                    Icon(
                        Icons.Filled.Info,
                        contentDescription = "Info"
                    )
                }
            }
        }

        // The position of each label must match the indices used in the two when blocks below: 0
        // is the accumulate mode, 1 is STREAK and 2 is SUCCESS_RATE. Only the first label depends
        // on isNegative.
        val challengeModeOptions = listOf(
            if (isNegative) tr(language, "Tage sammeln", "დღეების შეგროვება", "累计天数", "Clean Days") else tr(language, "Fortschritt", "პროგრესი", "累计进度", "Accumulate"),
            tr(language, "Harter Streak", "მკაცრი სტრიკი", "连续天数", "Hard Streak"),
            tr(language, "Quote (%)", "წარმატების %", "成功率(%)", "Rate (%)")
        )
        // Any mode string other than STREAK or SUCCESS_RATE selects index 0. That includes
        // ACCUMULATE and any unexpected value, so an unknown mode is shown as the first option.
        val selectedChallengeModeIndex = when (challengeMode) {
            "STREAK" -> 1
            "SUCCESS_RATE" -> 2
            else -> 0
        }
        // Selecting an option reports only the mode string. Whether the highlight moves depends on
        // the caller passing the new challengeMode back.
        AppSegmentedButton(
            options = challengeModeOptions,
            selectedIndex = selectedChallengeModeIndex,
            onOptionSelected = { idx ->
                onChallengeModeChange(when (idx) {
                    // Index 0 always reports "ACCUMULATE", whichever first label isNegative chose.
                    // The stored mode is the same for both wordings.
                    1 -> "STREAK"
                    2 -> "SUCCESS_RATE"
                    else -> "ACCUMULATE"
                })
            },
            testTag = "challenge_mode"
        )

        // Success Rate Input
        AnimatedVisibility(
            visible = challengeMode == "SUCCESS_RATE"
        ) {
            // The card is composed only while challengeMode is SUCCESS_RATE. Leaving that mode
            // removes it together with the field's local text.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, appBorder, RoundedCornerShape(12.dp)),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = appCard)
            ) {
                // Stacks the heading, the input row and the worked example 6dp apart inside the
                // card's 12dp padding.
                Column(
                    modifier = Modifier
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Static heading for the percentage field. It does not depend on isNegative.
                    Text(
                        text = tr(language, "Geforderte Erfolgsquote (%)", "სამიზნე %", "目标成功率 (%)", "Required Success Rate (%)"),
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = androidx.compose.material3.MaterialTheme.typography.labelMedium
                    )
                    // The field takes the remaining width through weight(1f), and the "%" sign
                    // sits at its natural size to the right.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // The field shows local text that is reset to the stored Int whenever
                        // the stored value changes. Partial input below 50 stays only in the text.
                        var rateText by remember(challengeSuccessRate) { mutableStateOf(challengeSuccessRate.toString()) }
                        // Because the text state is keyed on challengeSuccessRate, typing "70"
                        // gives two updates. "7" stays local, and "70" is stored, which makes the
                        // caller re-key the state to "70".
                        AppTextField(
                            value = rateText,
                            onValueChange = {
                                val filtered = it.filter { c -> c.isDigit() }
                                val num = filtered.toIntOrNull()
                                if (num != null && num >= 50) {
                                    // Numbers from 50 up are capped at 100, so "999" becomes
                                    // 100. Only digits survive the filter above, so a pasted "-20"
                                    // or "8.5" is read as 20 or 85 before clamping.
                                    val clamped = num.coerceIn(50, 100) // Min 50%, Max 100%
                                    // This write is needed when the clamped value equals the
                                    // stored one. If the stored rate is already 100, typing "999"
                                    // does not change challengeSuccessRate, the remembered state
                                    // is not reset, and without this line the field would keep
                                    // showing "999".
                                    rateText = clamped.toString()
                                    // Only values from 50 to 100 ever reach the caller, so
                                    // challengeSuccessRate only changes from here within that
                                    // range.
                                    onChallengeSuccessRateChange(clamped)
                                } else if (num != null || it.isEmpty()) {
                                    // A cleared field or a number below 50, such as "5" on the
                                    // way to "55", is kept as text only and not stored. Input
                                    // with no digits that is not empty, such as "%", leaves the
                                    // value unchanged.
                                    rateText = filtered
                                }
                            },
                            modifier = Modifier.weight(1f),
                            placeholder = "90",
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true
                        )
                        // Fixed percent sign beside the field, so the field itself holds only
                        // digits.
                        Text(
                            text = "%",
                            color = primaryViolet,
                            fontWeight = FontWeight.Bold,
                            style = androidx.compose.material3.MaterialTheme.typography.titleMedium
                        )
                    }
                    // The example uses the stored challengeSuccessRate, not rateText. While a
                    // partial value such as "5" is in the field, the example still shows the last
                    // stored rate.
                    val descText = if (isNegative) {
                        // Allowed slip-ups over a fixed 30-day period, truncated by toInt. At 90
                        // this is 30 × 10 / 100.0 = 3.0, so 3. At 85 it is 4.5, which becomes 4.
                        // At 100 it is 0.
                        val maxAllowedRelapses = (30 * (100 - challengeSuccessRate) / 100.0).toInt()
                        tr(language, "Beispiel: Bei 30 Tagen und $challengeSuccessRate% Erfolgsquote darfst du dir maximal $maxAllowedRelapses Ausrutscher erlauben.", "მაგალითი: 30 დღეში დასაშვებია შეცდომა.", "例如：在 30 天周期内，达到 $challengeSuccessRate% 成功率最多允许 $maxAllowedRelapses 次破戒。", "Example: For 30 days at $challengeSuccessRate%, you can have up to $maxAllowedRelapses slip-ups.")
                    } else {
                        // Required successful days over a fixed 30-day period, truncated by toInt.
                        // At 90 this is 27.0, so 27. At 85 it is 25.5, which becomes 25. At 50 it
                        // is 15.
                        val requiredDays = (30 * challengeSuccessRate / 100.0).toInt()
                        tr(language, "Beispiel: Bei 30 Tagen und $challengeSuccessRate% Erfolgsquote musst du an mindestens $requiredDays Tagen dein Ziel erreichen.", "მაგალითი: 30 დღეში უნდა შეასრულოთ მიზანი.", "例如：在 30 天周期内，达到 $challengeSuccessRate% 成功率需要至少打卡达成 $requiredDays 天。", "Example: For 30 days at $challengeSuccessRate%, you need to complete your goal on at least $requiredDays days.")
                    }
                    // Shown in the secondary colour and small body style below the field.
                    Text(
                        text = descText,
                        color = textSecondary,
                        style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
