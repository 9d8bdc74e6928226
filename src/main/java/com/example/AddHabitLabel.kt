package com.example

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** Label of the buttons that start a new habit. */
@Composable
internal fun AddHabitLabel(language: String) {
    Text(tr(language, "Gewohnheit hinzufügen", "ჩვევის დამატება", "添加习惯", "Add habit", "Ajouter une habitude"), fontWeight = FontWeight.Bold)
}
