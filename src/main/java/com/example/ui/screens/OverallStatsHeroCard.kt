/*
 * Draws a full-width rounded card that invites the user into a yearly review and offers a button
 * to open it. The isEInk flag switches the colors. On e-ink the card has a flat AppCard fill, a
 * dark outline and theme text colors. Otherwise it has a horizontal accent gradient, white text
 * and a translucent white outline. Every visible string goes through tr with the language code and
 * five translations. The only state touched is selectedReviewYear, which the button hands to
 * ReviewYearSelectAction on click.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.AppCard
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

/**
 * Holds no state of its own: selectedReviewYear is owned by the caller. currentYear is both shown
 * in the texts and passed to the click action.
 */
@Composable
fun OverallStatsHeroCard(
    isEInk: Boolean,
    accentColor: Color,
    language: String,
    currentYear: Int,
    selectedReviewYear: MutableState<Int>,
) {
    // Modifier order matters here. Background and border are drawn at the box's outer bounds, and
    // padding comes last so it insets only the content, leaving 18dp between outline and text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (isEInk) {
                    // Flat AppCard fill using the same 20dp corner shape as the border, so fill
                    // and outline edges match.
                    Modifier
                        .background(AppCard, RoundedCornerShape(20.dp))
                } else {
                    // The gradient runs left to right from the accent at full opacity to 85% and
                    // then 70%, so the card grows more transparent toward the button side.
                    Modifier
                        .background(
                            brush = Brush.horizontalGradient(
                                listOf(
                                    accentColor,
                                    accentColor.copy(alpha = 0.85f),
                                    accentColor.copy(alpha = 0.7f)
                                )
                            ),
                            shape = RoundedCornerShape(20.dp)
                        )
                }
            )
            .border(
                width = if (isEInk) 1.5.dp else 1.dp,
                color = if (isEInk) Color(0xFF111115) else Color.White.copy(alpha = 0.25f),
                shape = RoundedCornerShape(20.dp)
            )
            .padding(18.dp)
    ) {
        // Chosen once here and reused by the badge, title and subtitle.
        val textPrimary = if (isEInk) TextPrimary else Color.White
                val textSecondary = if (isEInk) TextSecondary else Color.White.copy(0.85f)
                // SpaceBetween together with the weighted column below means the column takes
                // whatever width the 12dp spacer and button leave. Long translated text then wraps
                // inside it instead of pushing the button off the card.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier.weight(1f)
                    ) {
                        // Year label
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The badge backing is an 8% tint of the dark outline color on e-ink
                            // and 20% white over the gradient.
                            val badgeBg = if (isEInk) Color(0xFF111115).copy(alpha = 0.08f) else Color.White.copy(alpha = 0.2f)
                            // Zero tonal and shadow elevation means the pill shows only badgeBg,
                            // with no extra tint or shadow.
                            Surface(
                                shape = CircleShape,
                                color = badgeBg,
                                tonalElevation = 0.dp,
                                shadowElevation = 0.dp
                            ) {
                                // ReviewBannerText is called with language, year and text color,
                                // and its result is invoked at once inside the Surface content, so
                                // what it draws sits on the circular badge.
                                ReviewBannerText(language, currentYear, textPrimary)()
                            }
                        }
                        
                        Spacer(Modifier.height(8.dp))
                        // The title embeds currentYear in every translation, so the year comes
                        // from the caller rather than the clock.
                        Text(
                            tr(language,
                                "Dein Jahresrückblick $currentYear",
                                "თქვენი $currentYear ამბავი",
                                "你的 $currentYear 年度故事",
                                "Your $currentYear Story",
                                "Votre bilan $currentYear"
                            ),
                            color = textPrimary,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.titleLarge
                        )
                        Spacer(Modifier.height(2.dp))
                        // The subtitle uses textSecondary, which over the gradient is white at 85%
                        // opacity, one step below the title.
                        Text(
                            tr(language,
                                "Highlights, Statistiken & Star-Gewohnheiten entdecken",
                                "აღმოაჩინეთ თქვენი მაჩვენებლები, სტატისტიკა და ვარსკვლავების ჩვევები",
                                "探索你的高光时刻、数据统计与明星习惯",
                                "Discover your highlights, stats & star habits",
                                "Découvrez vos temps forts, stats et habitudes phares"
                            ),
                            color = textSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    // remember without keys creates this lambda on first composition and reuses it
                    // afterward. Each click builds ReviewYearSelectAction from the currentYear and
                    // selectedReviewYear captured then and invokes it. On e-ink the button is dark
                    // with white content and flat; otherwise it is white with accent content and a
                    // 2dp shadow.
                    Button(
                        onClick = remember { { ReviewYearSelectAction(currentYear, selectedReviewYear)() } },
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isEInk) Color(0xFF111115) else Color.White,
                            contentColor = if (isEInk) Color.White else accentColor
                        ),
                        elevation = ButtonDefaults.buttonElevation(defaultElevation = if (isEInk) 0.dp else 2.dp)
                    ) {
                        // The label row puts the translated word and an arrow glyph 4dp apart,
                        // centered vertically.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                tr(language,
                                    "Ansehen",
                                    "ნახვა",
                                    "查看",
                                    "View",
                                    "Voir"
                                ),
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelMedium
                            )
                            Spacer(Modifier.width(4.dp))
                            // The glyph is left untranslated and set bold to match the weight of
                            // the label beside it.
                            Text("▶", fontWeight = FontWeight.Bold)
                        }
                    }
                }
    }
}
