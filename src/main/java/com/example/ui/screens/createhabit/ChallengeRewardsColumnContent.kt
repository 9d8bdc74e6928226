/*
 * Lays out the total-target input of the habit creation screen, followed by the challenge settings
 * and difficulty sections, all driven by values and callbacks from the caller. The header above
 * the field is chosen from challengeMode first, then isNegative, then isNumeric. Typed text
 * reaches onTotalTargetValueChange only through DecimalInputFilter. Both nested sections get their
 * values and change callbacks as passed in, and they share onShowInfoDialog.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.components.AppTextField
import com.example.ui.theme.TextPrimary

/**
 * Column with the total-target field, the challenge settings and the difficulty selection.
 */
@Composable
internal fun ChallengeRewardsColumnContent(
    challengeMode: String,
    language: String,
    isNegative: Boolean,
    isNumeric: Boolean,
    unit: String,
    totalTargetValue: String,
    onTotalTargetValueChange: (String) -> Unit,
    effectiveAccent: Color,
    onChallengeModeChange: (String) -> Unit,
    challengeSuccessRate: Int,
    onChallengeSuccessRateChange: (Int) -> Unit,
    onShowInfoDialog: (String, String) -> Unit,
    difficulty: String,
    onDifficultyChange: (String) -> Unit,
) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Branches are tested in order, so a STREAK or SUCCESS_RATE mode wins over isNegative; for
        // example "STREAK" with isNegative true still gives the streak header, and the unit-based
        // header appears only for a numeric, non-negative habit in another mode.
        val targetDayHeader = when {
            challengeMode == "STREAK" -> tr(language, "Ziel-Streak (Tage am Stück)", "სამიზნე სტრიკი", "目标连续天数", "Target Streak (Days)", "Série cible (jours)")
            challengeMode == "SUCCESS_RATE" -> tr(language, "Challenge-Zeitraum (Tage)", "გამოწვევის დღეები", "挑战周期天数", "Challenge Days", "Durée du défi (jours)")
            isNegative -> tr(language, "Challenge-Dauer (Tage)", "გამოწვევის დღეები", "挑战天数", "Challenge Duration (Days)", "Durée du défi (jours)")
            !isNumeric -> tr(language, "Ziel-Anzahl (Tage)", "სამიზნე დღეები", "目标达成天数", "Target Days", "Jours cibles")
            else -> {
                // A blank unit adds nothing: unit "km" gives "Total Target (km)" in English, while
                // " " gives plain "Total Target".
                val unitSuffix = if (unit.isNotBlank()) " ($unit)" else ""
                tr(language, "Gesamtziel$unitSuffix", "საერთო მიზანი$unitSuffix", "总目标$unitSuffix", "Total Target$unitSuffix", "Objectif total$unitSuffix")
            }
        }
        Text(text = targetDayHeader, color = TextPrimary, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
        // Keying remember on the callback keeps one filter lambda across recompositions and builds
        // a new one only when the callback changes; "1,5" passes, while "1.2.3" or "abc" is
        // dropped, so the field keeps its previous value.
        AppTextField(
            value = totalTargetValue,
            onValueChange = remember(onTotalTargetValueChange) { DecimalInputFilter(onTotalTargetValueChange) },
            placeholder = "30",
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            accentColor = effectiveAccent,
            testTag = "input_total_target_value"
        )
        ChallengeSettingsSection(language = language, challengeMode = challengeMode, onChallengeModeChange = onChallengeModeChange, challengeSuccessRate = challengeSuccessRate, onChallengeSuccessRateChange = onChallengeSuccessRateChange, isNegative = isNegative, onShowInfoDialog = onShowInfoDialog)
        HabitDifficultySection(language = language, difficulty = difficulty, onDifficultyChange = onDifficultyChange, onShowInfoDialog = onShowInfoDialog)
    }
}
