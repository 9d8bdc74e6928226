/*
 * Shows the hint row for the monthly goal mode: a green target icon next to a small localized text
 * saying that entries from the last 30 days are summed toward the goal. The text comes from tr,
 * which gets the constructor's language and one string each for de, ka, zh and en. invoke is a
 * member extension on ColumnScope, so the caller needs an instance of this class and must call it
 * inside a Column, where the row becomes one of the column's children.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.lanvavex.habits.R

/**
 * language is fixed for the object's lifetime and read on every composition, so showing another
 * language needs a new instance.
 */
class MonthlyGoalContent(private val language: String) {
    @Composable
    fun ColumnScope.invoke() {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // contentDescription is null, so accessibility services treat the icon as
                        // decorative and only the text carries the meaning.
                        Icon(painterResource(R.drawable.ic_target), null, Modifier.size(20.dp), tint = successGreen)
                        // bodySmall with textPrimary keeps the hint smaller than the surrounding
                        // controls while staying in the primary text color.
                        Text(
                            text = tr(
                                language = language,
                                de = "Monatliches Summenziel: Alle Eintr\u00e4ge der letzten 30 Tage werden zu deinem Ziel summiert.",
                                ka = "\u10e7\u10d5\u10d4\u10da\u10d0 \u10e9\u10d0\u10dc\u10d0\u10ec\u10d4\u10e0\u10d8 \u10d1\u10dd\u10da\u10dd 30 \u10d3\u10e6\u10d8\u10e1 \u10d2\u10d0\u10dc\u10db\u10d0\u10d5\u10da\u10dd\u10d1\u10d0\u10e8\u10d8 \u10e8\u10d4\u10ef\u10d0\u10db\u10d3\u10d4\u10d1\u10d0.",
                                zh = "30 \u5929\u6c47\u603b\u76ee\u6807\uff1a\u6700\u8fd1 30 \u5929\u5185\u7684\u6240\u6709\u8bb0\u5f55\u5c06\u7d2f\u52a0\u5230\u4f60\u7684\u603b\u76ee\u6807\u4e2d\u3002",
                                en = "30-day aggregate goal: All entries across the past 30 days are summed towards your goal."
                            ),
                            color = textPrimary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
}
