/*
 * Shows a labeled three-way segmented choice of difficulty, with an info button that hands a
 * localized title and explanation to the caller's dialog callback. The component holds no state of
 * its own. The selection comes in as a string, and each tap sends a new string back through
 * onDifficultyChange, so the caller must store it and recompose.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppSegmentedButton
import com.example.ui.theme.TextPrimary

/**
 * Stored difficulty values. Their order must match the label list below, because one segment index
 * is used to read both.
 */
private val DIFFICULTIES = listOf("EASY", "MEDIUM", "HARD")

/** Difficulty of a finishable goal: EASY, MEDIUM (default) or HARD. */
@Composable
fun HabitDifficultySection(
    language: String,
    difficulty: String,
    onDifficultyChange: (String) -> Unit,
    onShowInfoDialog: (String, String) -> Unit
) {
    // Built once so the header text and the info dialog title are the same string.
    val title = tr(language, "Schwierigkeit", "სირთულე", "难度", "Difficulty", "Difficulté")
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, color = TextPrimary, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
            // The icon button is shrunk to 20 dp so it sits beside the label without making the
            // row taller.
            IconButton(
                onClick = {
                    onShowInfoDialog(
                        title,
                        tr(
                            language,
                            "Schätze ein, wie schwer dieses Ziel für dich ist.",
                            "შეაფასე, რამდენად რთულია ეს მიზანი შენთვის.",
                            "评估这个目标对你来说有多难。",
                            "Rate how hard this goal is for you.",
                            "Évaluez la difficulté de cet objectif pour vous."
                        )
                    )
                },
                modifier = Modifier.size(20.dp)
            ) { HabitDifficultyInfoIcon() }
        }
        // An unknown difficulty string gives indexOf -1, which coerceAtLeast turns into 0. For
        // example, "VERY_HARD" highlights the first segment (EASY), and nothing is sent back until
        // the user taps a segment. A tap maps the index straight back to the stored value, so
        // index 2 sends "HARD".
        AppSegmentedButton(
            options = listOf(
                tr(language, "Leicht", "მარტივი", "简单", "Easy", "Facile"),
                tr(language, "Mittel", "საშუალო", "中等", "Medium", "Moyen"),
                tr(language, "Schwer", "რთული", "困难", "Hard", "Difficile")
            ),
            selectedIndex = DIFFICULTIES.indexOf(difficulty).coerceAtLeast(0),
            onOptionSelected = { onDifficultyChange(DIFFICULTIES[it]) },
            testTag = "habit_difficulty"
        )
    }
}
