/*
 * Turns the user's profile and all habit logs into a share card shown in a bottom sheet.
 * ProfileShareDialog computes four totals with HabitCalculationEngine and hands them, together
 * with the loaded avatar, to CardShareSheet. CardShareSheet keeps the chosen theme index and
 * renders the card with renderShareCard. On share it sends the image with a caption built from the
 * header, the title and every stat, then closes. The monthly and yearly review dialogs call
 * CardShareSheet the same way, passing no avatar.
 */
package com.example.ui.share

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.data.HabitCalculationEngine
import com.example.data.HabitLog
import com.example.tr
import com.example.ui.screens.profile.loadProfileBitmap

/** Shares the profile card: photo, name and the totals over all habits. */
@Composable
fun ProfileShareDialog(
    userName: String,
    profileImageUri: String,
    habits: List<Habit>,
    logs: List<HabitLog>,
    language: String,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // The avatar is loaded again only when profileImageUri changes, not on every recomposition.
    val avatar = remember(profileImageUri) { loadProfileBitmap(context, profileImageUri) }
    // The totals are recomputed only when habits, logs or language change. Longest streak is the
    // largest second value of calculateStreak across habits, or 0 when there are no habits.
    // Mastered goals counts habits that are both finishable and have completed their goal.
    val stats = remember(habits, logs, language) {
        listOf(
            "${habits.sumOf { HabitCalculationEngine.getCompletedLogsCount(it, logs, "ALL") }}" to tr(language, "Abschlüsse gesamt", "სულ შესრულება", "累计完成", "Total Completions", "Réussites au total"),
            "${habits.maxOfOrNull { HabitCalculationEngine.calculateStreak(it, logs).second } ?: 0}" to tr(language, "Längste Serie", "ყველაზე გრძელი სერია", "最长连续", "Longest Streak", "Plus longue série"),
            "${HabitCalculationEngine.calculatePerfectDaysStats(habits, logs).bestStreak}" to tr(language, "Perfekte Tage in Folge", "სრულყოფილი დღეები ზედიზედ", "连续完美日", "Perfect Days in a Row", "Jours parfaits d'affilée"),
            "${habits.count { it.isFinishable && it.isCompletedGoal }}" to tr(language, "Gemeisterte Ziele", "დაძლეული მიზნები", "已掌握目标", "Mastered Goals", "Objectifs maîtrisés")
        )
    }
    // A blank user name falls back to a translated profile title.
    val title = userName.ifBlank { tr(language, "Mein Profil", "ჩემი პროფილი", "我的资料", "My Profile", "Mon profil") }
    val header = tr(language, "Meine Gewohnheiten", "ჩემი ჩვევები", "我的习惯", "My Habits", "Mes habitudes")
    // The profile card has no subtitle, so null is passed.
    CardShareSheet(profileShareDragHandle, header, title, null, stats, avatar, language, onDismiss)
}

/** The share sheet of the profile and review cards, which have no options of their own. */
@Composable
internal fun CardShareSheet(
    dragHandle: @Composable () -> Unit,
    header: String,
    title: String,
    subtitle: String?,
    stats: List<Pair<String, String>>,
    avatar: android.graphics.Bitmap?,
    language: String,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Each sheet starts on preset 0, and the choice lasts only while the sheet stays in
    // composition.
    val selectedThemeIndexState: MutableIntState = remember { mutableIntStateOf(0) }
    val theme = SHARE_THEME_PRESETS[selectedThemeIndexState.intValue]
    // The card is redrawn only when the theme or the texts change. The footer is always empty for
    // these cards.
    val bitmap = remember(theme, header, title, subtitle, stats) { renderShareCard(theme, header, title, subtitle, stats, emptyList(), avatar) }
    // On share, the caption is the "header – title" line followed by one "value label" line per
    // stat, for example "42 Total Completions". The sheet is then dismissed.
    ShareSheet(
        dragHandle = dragHandle,
        title = header,
        preview = remember(bitmap) { bitmap.asImageBitmap() },
        selectedThemeIndexState = selectedThemeIndexState,
        onDismiss = onDismiss,
        onShare = {
            shareBitmapImage(context, bitmap, "$header – $title", (listOf("$header – $title") + stats.map { "${it.first} ${it.second}" }).joinToString("\n"))
            onDismiss()
        },
        shareLabel = {
            Icon(Icons.Default.Share, null)
            Spacer(Modifier.width(8.dp))
            Text(tr(language, "Bild teilen", "სურათის გაზიარება", "分享图片", "Share Image", "Partager l'image"), fontWeight = FontWeight.Bold)
        }
    )
}
