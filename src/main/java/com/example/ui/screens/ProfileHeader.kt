/*
 * Provides three pieces of the Profile tab: the header card, the two-option tab switch and the
 * card shown while no goal is mastered. The header shows the photo, the name and the badge
 * progress. Both the photo and the pencil button call the same showEditNameDialog callback. The
 * tab switch labels the second option with the number of mastered goals. All displayed strings
 * come from tr, which picks among German, Georgian, Chinese, English and French variants by
 * language.
 */
package com.example.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppSegmentedButton
import com.example.ui.screens.profile.ProfileAvatar
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.habitYellow
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

/** Photo, name and unlocked badges of the Profile tab; photo and pencil open the edit dialog. */
@Composable
fun profileHeader(
    habitAccentColor: Color,
    totalUnlockedCount: Int,
    totalPossibleCount: Int,
    language: String,
    userName: String,
    profileImageUri: String,
    showEditNameDialog: () -> Unit
) {
    // The border uses the same 16 dp rounded shape as the card, so the outline follows the card's
    // corners.
    Card(
        modifier = Modifier.fillMaxWidth().border(1.dp, appBorder, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The avatar is 72 dp and gets the image URI, the name and the accent color. Tapping
            // it opens the same edit dialog as the pencil button.
            ProfileAvatar(profileImageUri, userName, habitAccentColor, 72.dp, Modifier.clickable(onClick = showEditNameDialog))
            Spacer(Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A blank name, including one made only of whitespace, is replaced by a
                    // localized placeholder in the secondary color. weight(1f, fill = false) lets
                    // a long name shrink so the edit button stays visible.
                    Text(
                        userName.ifBlank { tr(language, "Dein Name", "შენი სახელი", "你的名字", "Your Name", "Votre nom") },
                        color = if (userName.isBlank()) textSecondary else textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.weight(1f, fill = false).testTag("profile_user_name")
                    )
                    // The button is sized to 36 dp. Its icon carries a localized content
                    // description for accessibility.
                    IconButton(onClick = showEditNameDialog, modifier = Modifier.size(36.dp).testTag("btn_edit_profile")) {
                        Icon(Icons.Default.Edit, tr(language, "Profil bearbeiten", "პროფილის რედაქტირება", "编辑资料", "Edit Profile", "Modifier le profil"), Modifier.size(18.dp), tint = textSecondary)
                    }
                }
                // The badge line puts both counts into a sentence for each language, in that
                // language's word order.
                Text(
                    tr(
                        language,
                        "$totalUnlockedCount von $totalPossibleCount Abzeichen",
                        "$totalUnlockedCount / $totalPossibleCount სამკერდე ნიშანი",
                        "已获得 $totalUnlockedCount / $totalPossibleCount 枚徽章",
                        "$totalUnlockedCount of $totalPossibleCount badges",
                        "$totalUnlockedCount badges sur $totalPossibleCount"
                    ),
                    color = textSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(Modifier.height(6.dp))
                // The progress is the ratio of unlocked to possible badges. For example, 3 of 12
                // gives 0.25. When totalPossibleCount is 0 it shows 0 instead of dividing by zero.
                LinearProgressIndicator(
                    progress = { if (totalPossibleCount > 0) totalUnlockedCount.toFloat() / totalPossibleCount else 0f },
                    modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                    color = habitAccentColor,
                    trackColor = progressTrack
                )
            }
        }
    }
}

/** Tab 0 shows achievements and streaks, tab 1 the mastered goals. */
@Composable
fun profileTabs(language: String, selectedTab: Int, onTabSelected: (Int) -> Unit, masteredGoalsSize: Int) {
    // The second label appends the count in parentheses, for example "Mastered (2)". selectedIndex
    // 0 is achievements and 1 is mastered goals.
    AppSegmentedButton(
        options = listOf(
            tr(language, "Erfolge", "მიღწევები", "成就", "Achievements", "Succès"),
            tr(language, "Gemeistert", "დაძლეული", "已掌握", "Mastered", "Maîtrisés") + " ($masteredGoalsSize)"
        ),
        selectedIndex = selectedTab,
        onOptionSelected = onTabSelected,
        testTag = "profile_tabs"
    )
}

/** Body of the card shown while no goal has been mastered. */
@Composable
fun ProfileScreenCardBody(language: String) {
    // The column centers the trophy, the title and the hint inside 24 dp padding.
    Column(modifier = Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The trophy has a null content description and is tinted yellow at 35% alpha.
        Icon(painterResource(R.drawable.ic_trophy), null, Modifier.size(56.dp), tint = habitYellow.copy(alpha = 0.35f))
        Spacer(Modifier.height(12.dp))
        Text(
            tr(language, "Noch keine gemeisterten Ziele", "დაძლეული მიზნები ჯერ არ არის", "还没有已掌握的目标", "No Mastered Goals Yet", "Aucun objectif maîtrisé pour l'instant"),
            color = textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(4.dp))
        // The hint text is centered so it wraps evenly under the title.
        Text(
            tr(
                language,
                "Erreiche das Ziel einer Challenge-Gewohnheit, dann erscheint sie hier.",
                "მიაღწიე გამოწვევის ჩვევის მიზანს და ის აქ გამოჩნდება.",
                "完成一个挑战习惯的目标后，它会出现在这里。",
                "Reach the goal of a challenge habit and it will appear here.",
                "Atteignez l'objectif d'une habitude défi et elle apparaîtra ici."
            ),
            color = textSecondary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
