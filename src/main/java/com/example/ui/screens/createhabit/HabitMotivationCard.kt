/*
 * Draws a card where the user enters the personal motivation for a habit. It holds no state of its
 * own: the text comes in as motivationWhy and every edit goes back out through
 * onMotivationWhyChange, so the caller owns the value. A header row shows a tinted icon, a title,
 * a subtitle and an info button. The button's click passes a title and description on to
 * onShowInfoDialog. Below the header sits a multi-line text field that shows at most three lines.
 * Every visible string comes from tr, which is called with the language parameter and four
 * literals.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppTextField
import com.example.ui.components.InfoIconButton
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

/**
 * The language argument goes to every tr call here, so all five labels change together when it
 * changes. accentColor tints three things: the icon, the icon's background at 15% alpha, and the
 * text field. onShowInfoDialog defaults to a lambda that ignores both arguments, so the info
 * button does nothing unless the caller supplies a handler. The card's border and its shape both
 * use a 20dp rounded corner, so the outline follows the card's clipped edges. Changing only one of
 * them would make the border and the card corners disagree.
 */
@Composable
fun HabitMotivationCard(
    language: String,
    motivationWhy: String,
    onMotivationWhyChange: (String) -> Unit,
    accentColor: Color = primaryViolet,
    onShowInfoDialog: (String, String) -> Unit = { _, _ -> }
) {
    // Outer card with rounded border
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, appBorder, shape = RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = appCard
        )
    ) {
        // The 12dp spacing separates the header row from the text field, and the 16dp padding
        // insets both from the card border.
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Section header with titles and info button inside a Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Icon and Titles taking remaining weight
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Icon Box
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .background(
                                color = accentColor.copy(alpha = 0.15f),
                                shape = RoundedCornerShape(10.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon is 20dp and its box is 36dp with centered content, so it leaves
                        // 8dp of tinted background on each side. contentDescription is null, so
                        // accessibility services treat the icon as decoration, and the title text
                        // carries the meaning.
                        androidx.compose.material3.Icon(
                            painter = painterResource(id = R.drawable.ic_brain),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = accentColor
                        )
                    }
                    
                    // The enclosing Row has weight(1f), so this column only gets the width left
                    // after the info button is measured. Long titles therefore wrap here and do
                    // not push the button out of the header.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The arguments to tr here are identical to those used for infoTitle
                        // below. The heading and the dialog title only stay the same if both
                        // places are edited together.
                        Text(
                            text = tr(language, "Dein \u201eWarum\u201c (Motivation)", "\u10e8\u10d4\u10dc\u10d8 \u201e\u10e0\u10d0\u10e2\u10dd\u10db\u201c (\u10db\u10dd\u10e2\u10d8\u10d5\u10d0\u10ea\u10d8\u10d0)", "\u4f60\u7684\u201c\u4e3a\u4ec0\u4e48\u201d\uff08\u52a8\u673a\uff09", "Your 'Why' (Motivation)"),
                            style = MaterialTheme.typography.titleMedium,
                            color = textPrimary,
                            fontWeight = FontWeight.Bold
                        )
                        // The subtitle uses bodySmall in textSecondary, which keeps it visually
                        // below the bold titleMedium heading.
                        Text(
                            text = tr(language, "Psychologischer Anker f\u00fcr schwierige Tage", "\u10e4\u10e1\u10d8\u10e5\u10dd\u10da\u10dd\u10d2\u10d8\u10e3\u10e0\u10d8 \u10e1\u10d0\u10e7\u10e0\u10d3\u10d4\u10dc\u10d8", "\u514b\u670d\u52a8\u529b\u4e0d\u8db3\u7684\u5fc3\u7406\u951a\u70b9", "Psychological anchor for challenging days"),
                            style = MaterialTheme.typography.bodySmall,
                            color = textSecondary
                        )
                    }
                }

                // infoTitle is rebuilt from the same five arguments as the visible heading and is
                // handed to the info button, not shown in this card directly.
                val infoTitle = tr(language, "Dein \u201eWarum\u201c (Motivation)", "\u10e8\u10d4\u10dc\u10d8 \u201e\u10e0\u10d0\u10e2\u10dd\u10db\u201c (\u10db\u10dd\u10e2\u10d8\u10d5\u10d0\u10ea\u10d8\u10d0)", "\u4f60\u7684\u201c\u4e3a\u4ec0\u4e48\u201d\uff08\u52a8\u673a\uff09", "Your 'Why' (Motivation)")
                // Each literal in infoText uses "\n\n" to separate paragraphs and "\n" for single
                // breaks. Whatever displays the description must keep newlines for the layout to
                // survive. Both infoTitle and infoText are recomputed every time this Row
                // recomposes, because they are plain vals and not remembered.
                val infoText = tr(
                    language,
                    "\uD83E\uDDE0 Psychologischer Anker:\n\nStudien zur Verhaltenspsychologie belegen: Wer den tieferen pers\u00f6nlichen Sinn einer Gewohnheit klar vor Augen hat, \u00fcberwindet motivationale Tiefs deutlich leichter.\n\n\uD83D\uDCF1 Verwendung in der App:\nDein \u201eWarum\u201c wird dir nicht nur zur Erinnerung in der App angezeigt, sondern auch als motivierende Push-Benachrichtigung gesendet \u2013 insbesondere dann, wenn du eine Gewohnheit schleifen l\u00e4sst oder einen zus\u00e4tzlichen Motivationsschub brauchst.\n\nNotiere hier, warum diese Gewohnheit dein Leben positiv ver\u00e4ndert \u2013 als kraftvolle Erinnerung an schwachen Tagen.",
                    "\uD83E\uDDE0 \u10e4\u10e1\u10d8\u10e5\u10dd\u10da\u10dd\u10d2\u10d8\u10e3\u10e0\u10d8 \u10e1\u10d0\u10e7\u10e0\u10d3\u10d4\u10dc\u10d8:\n\n\u10e5\u10ea\u10d4\u10d5\u10d8\u10d7\u10d8 \u10e4\u10e1\u10d8\u10e5\u10dd\u10da\u10dd\u10d2\u10d8\u10d8\u10e1 \u10d9\u10d5\u10da\u10d4\u10d5\u10d4\u10d1\u10d8 \u10d0\u10d3\u10d0\u10e1\u10e2\u10e3\u10e0\u10d4\u10d1\u10e1: \u10e0\u10dd\u10ea\u10d0 \u10e9\u10d5\u10d4\u10d5\u10d8\u10e1 \u10de\u10d8\u10e0\u10d0\u10d3 \u10e6\u10e0\u10db\u10d0 \u10d0\u10d6\u10e0\u10e1 \u10dc\u10d0\u10d7\u10da\u10d0\u10d3 \u10ee\u10d4\u10d3\u10d0\u10d5\u10d7, \u10db\u10dd\u10e2\u10d8\u10d5\u10d0\u10ea\u10d8\u10d8\u10e1 \u10d3\u10d0\u10e5\u10d5\u10d4\u10d8\u10d7\u10d4\u10d1\u10d0\u10e1 \u10d1\u10d4\u10d5\u10e0\u10d0\u10d3 \u10db\u10d0\u10e0\u10e2\u10d8\u10d5\u10d0\u10d3 \u10d2\u10d0\u10d3\u10d0\u10da\u10d0\u10ee\u10d0\u10d5\u10d7.\n\n\uD83D\uDCF1 \u10d2\u10d0\u10db\u10dd\u10e7\u10d4\u10dc\u10d4\u10d1\u10d0 \u10d0\u10de\u10da\u10d8\u10d9\u10d0\u10ea\u10d8\u10d0\u10e8\u10d8:\n\u10d7\u10e5\u10d5\u10d4\u10dc\u10d8 \u201e\u10e0\u10d0\u10e2\u10dd\u10db\u201c \u10d2\u10d0\u10db\u10dd\u10e9\u10dc\u10d3\u10d4\u10d1\u10d0 \u10d0\u10e0\u10d0 \u10db\u10ee\u10dd\u10da\u10dd\u10d3 \u10d0\u10de\u10da\u10d8\u10d9\u10d0\u10ea\u10d8\u10d0\u10e8\u10d8, \u10d0\u10e0\u10d0\u10db\u10d4\u10d3 \u10db\u10dd\u10d2\u10d4\u10d2\u10d6\u10d0\u10d5\u10dc\u10d4\u10d1\u10d0\u10d7 \u10db\u10dd\u10e2\u10d8\u10d5\u10d0\u10ea\u10d8\u10e3\u10e0\u10d8 \u10e8\u10d4\u10e2\u10e7\u10dd\u10d1\u10d8\u10dc\u10d4\u10d1\u10d8\u10e1 \u10e1\u10d0\u10ee\u10d8\u10d7\u10d0\u10ea, \u10e0\u10dd\u10d3\u10d4\u10e1\u10d0\u10ea \u10e8\u10d4\u10ee\u10e1\u10d4\u10dc\u10d4\u10d1\u10d0 \u10d0\u10dc \u10d3\u10d0\u10db\u10d0\u10e2\u10d4\u10d1\u10d8\u10d7\u10d8 \u10e1\u10e2\u10d8\u10db\u10e3\u10da\u10d8 \u10d3\u10d0\u10d2\u10ed\u10d8\u10e0\u10d3\u10d4\u10d1\u10d0\u10d7.\n\n\u10e9\u10d0\u10ec\u10d4\u10e0\u10d4\u10d7 \u10d0\u10e5, \u10e0\u10d0\u10e2\u10dd\u10db \u10ea\u10d5\u10da\u10d8\u10e1 \u10d4\u10e1 \u10e9\u10d5\u10d4\u10d5\u10d0 \u10d7\u10e5\u10d5\u10d4\u10dc\u10e1 \u10ea\u10ee\u10dd\u10d5\u10e0\u10d4\u10d1\u10d0\u10e1 \u10de\u10dd\u10d6\u10d8\u10e2\u10d8\u10e3\u10e0\u10d0\u10d3.",
                    "\uD83E\uDDE0 \u5fc3\u7406\u5b66\u951a\u70b9\uff1a\n\n\u884c\u4e3a\u5fc3\u7406\u5b66\u7814\u7a76\u8868\u660e\uff1a\u6e05\u695a\u4e86\u89e3\u4e60\u60ef\u80cc\u540e\u7684\u6df1\u5c42\u4e2a\u4eba\u610f\u4e49\uff0c\u80fd\u6781\u5927\u5e2e\u52a9\u514b\u670d\u52a8\u529b\u4e0d\u8db3\u7684\u4f4e\u8c37\u671f\u3002\n\n\uD83D\uDCF1 \u5728\u5e94\u7528\u4e2d\u7684\u7528\u9014\uff1a\n\u4f60\u7684\u201c\u4e3a\u4ec0\u4e48\u201d\u4e0d\u4ec5\u4f1a\u5728\u5e94\u7528\u5185\u5c55\u793a\uff0c\u8fd8\u4f1a\u5728\u4f60\u53ef\u80fd\u9057\u6f0f\u4e60\u60ef\u6216\u9700\u8981\u989d\u5916\u52a8\u529b\u65f6\uff0c\u4f5c\u4e3a\u6fc0\u52b1\u6027\u63a8\u9001\u901a\u77e5\u53d1\u9001\u7ed9\u4f60\u3002\n\n\u5728\u6b64\u8bb0\u5f55\u4e0b\u8fd9\u4e2a\u4e60\u60ef\u4e3a\u4f60\u751f\u6d3b\u5e26\u6765\u7684\u79ef\u6781\u6539\u53d8\uff0c\u4f5c\u4e3a\u4f4e\u8c37\u65f6\u7684\u5f3a\u529b\u63d0\u9192\u3002",
                    "\uD83E\uDDE0 Psychological Anchor:\n\nBehavioral research shows: Having a clear intrinsic purpose drastically improves consistency and helps overcome motivational dips.\n\n\uD83D\uDCF1 Usage in the App:\nYour 'Why' is not only displayed within the app, but is also sent to you as an encouraging push notification reminder when you miss a habit or need an extra boost of motivation.\n\nWrite down why this habit positively impacts your life \u2013 as a powerful reminder on challenging days."
                )
                // The onInfoClick lambda forwards whatever two strings InfoIconButton passes it,
                // unchanged, to onShowInfoDialog. Which strings arrive therefore depends on
                // InfoIconButton. Using the default onShowInfoDialog, a click ends there.
                InfoIconButton(
                    title = infoTitle,
                    description = infoText,
                    onInfoClick = { title, msg -> onShowInfoDialog(title, msg) }
                )
            }

            // The field shows motivationWhy exactly as passed in and reports each edit to
            // onMotivationWhyChange. Because this composable keeps no copy, typed text only
            // appears after the caller stores the new value and recomposes with it. singleLine =
            // false allows line breaks, and maxLines = 3 caps how many lines are shown at once.
            // The placeholder text comes from tr in the same way as the labels above.
            AppTextField(
                value = motivationWhy,
                onValueChange = onMotivationWhyChange,
                placeholder = tr(language, "z.B. Ich m\u00f6chte mehr Energie haben und mich ausgeglichener f\u00fchlen...", "\u10db\u10d0\u10d2. \u10db\u10d8\u10dc\u10d3\u10d0 \u10db\u10d4\u10e2\u10d8 \u10d4\u10dc\u10d4\u10e0\u10d2\u10d8\u10d0 \u10db\u10e5\u10dd\u10dc\u10d3\u10d4\u10e1...", "例如：我想拥有更多精力，感觉更平静充实……", "e.g. I want to have more energy and feel balanced..."),
                singleLine = false,
                maxLines = 3,
                accentColor = accentColor
            )
        }
    }
}
