/*
 * Builds the five onboarding pages, each through OnboardingPage, which stacks a bold title, a
 * secondary body text and optional extra content in a padded column. Pages one and two show demo
 * widgets wired to separately named handlers. Pages three and four are text only, with their lists
 * joined into bulleted lines. Page five reads the game mode from HabitsViewModel and lets the user
 * pick one. The mode flows one way: the view model exposes it as state, the option card that
 * matches it is drawn as selected, and the click handlers send the choice back to the view model.
 */
package com.example.ui.screens.onboarding

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.Habit
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.components.HabitItemRow
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

// The five pages of the onboarding pager (OnboardingPageContent). Only the last one changes
// anything: it sets the game mode.

@Composable
private fun OnboardingPage(title: String, text: String, content: @Composable () -> Unit = {}) {
    // Content comes last, below the two texts, and shares the 12dp spacing. With the default empty
    // lambda nothing extra is drawn, which is how pages three and four end up as text only.
    Column(modifier = Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = textPrimary)
        Text(text, style = MaterialTheme.typography.bodyMedium, color = textSecondary)
        content()
    }
}

/** Welcome, with two demo rows (a yes/no habit and a numeric one) that do nothing when tapped. */
@Composable
fun OnboardingStep1(language: String) {
    OnboardingPage(
        title = tr(language, "Willkommen", "მოგესალმებით", "欢迎", "Welcome"),
        text = tr(language, "Tippe eine Gewohnheit zum Abhaken an, halte sie gedrückt für mehr Optionen.", "შეეხეთ ჩვევას მოსანიშნად, ხანგრძლივად დააჭირეთ მეტი ვარიანტისთვის.", "轻触习惯即可打卡，长按查看更多选项。", "Tap a habit to check it off, long-press it for more options.", "Touchez une habitude pour la valider, appui long pour plus d'options.")
    ) {
        // A yes/no habit passed as completed and already logged, so the row appears in its checked
        // state.
        HabitItemRow(
            habit = Habit(id = -1, name = tr(language, "Meditieren", "მედიტაცია", "冥想", "Meditate", "Méditer"), icon = "self_improvement"),
            currentValue = -2f, isCompleted = true, isFailed = false, isPaused = false, hasLog = true,
            onToggle = OnboardingStep1ToggleHandler, onAddQuantity = OnboardingStep1SliderHandler,
            onLongClick = OnboardingStep1HabitSelectHandler, language = language, vibrationEnabled = false
        )
        // A numeric habit at 10 of a 20-page target with a 5-page tap step, so it stands at half
        // its target. Each demo row gets its own set of handlers.
        HabitItemRow(
            habit = Habit(id = -2, name = tr(language, "Lesen", "კითხვა", "阅读", "Reading", "Lecture"), icon = "menu_book", color = "blue", type = "NUMBER", unit = "Pages", targetValue = 20f, clickIncrement = 5f),
            currentValue = 10f, isCompleted = false, isFailed = false, isPaused = false, hasLog = true,
            onToggle = OnboardingStep1ToggleHandler2, onAddQuantity = OnboardingStep1SliderHandler2,
            onLongClick = OnboardingStep1HabitSelectHandler2, language = language, vibrationEnabled = false
        )
    }
}

/** How a value is logged: the add-value sheet with Reset, Failed and Save (demo buttons). */
@Composable
fun OnboardingStep2(language: String) {
    OnboardingPage(
        title = tr(language, "Werte eintragen", "მნიშვნელობის ჩაწერა", "记录数值", "Log a value", "Saisir une valeur"),
        text = tr(language, "Zahlen-Gewohnheiten öffnen beim Antippen ein Blatt: Wert eingeben, Fokus-Timer starten, zurücksetzen oder als verpasst markieren.", "რაოდენობრივი ჩვევები შეხებისას ხსნის ფანჯარას: შეიყვანეთ მნიშვნელობა, ჩართეთ ტაიმერი, გადატვირთეთ ან მონიშნეთ როგორც გამოტოვებული.", "数值习惯轻触后会打开面板：输入数值、启动专注计时、重置或标记为未达成。", "Numeric habits open a sheet when tapped: enter a value, start the focus timer, reset or mark as failed.", "Les habitudes chiffrées ouvrent un panneau : saisir une valeur, lancer le minuteur, réinitialiser ou marquer comme échouée.")
    ) {
        // A static mock of the add-value sheet. The "10/20" in its header is a literal that
        // repeats the Reading row of page one (current 10, target 20), so changing that demo habit
        // means changing this text too.
        Surface(shape = RoundedCornerShape(16.dp), border = BorderStroke(1.dp, appBorder), color = MaterialTheme.colorScheme.surface) {
            Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(tr(language, "Lesen", "კითხვა", "阅读", "Reading", "Lecture") + " · 10/20", color = textPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    OnboardingStep2ActiveLabel(language)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both outlined buttons take weight 1f, so they split the row evenly whatever
                    // the length of their labels.
                    OutlinedButton(onClick = OnboardingStep2NoopActionA, modifier = Modifier.weight(1f)) { OnboardingStep2ResetButtonLabel(language) }
                    OutlinedButton(onClick = OnboardingStep2NoopActionB, modifier = Modifier.weight(1f)) { OnboardingStep2FailedButtonLabel(language) }
                }
                Button(onClick = OnboardingStep2NoopActionC, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = primaryViolet)) {
                    OnboardingStep2SaveButtonLabel(language)
                }
            }
        }
    }
}

/** The rest of the app in brief. */
@Composable
fun OnboardingStep3(language: String) {
    // With no content block, the features become the body text. joinToString puts "• " before each
    // item and a line break between them, so four items give four bulleted lines in a single Text.
    OnboardingPage(
        title = tr(language, "Entdecke viele weitere durchdachte Funktionen:", "აღმოაჩინეთ კიდევ ბევრი გააზრებული ფუნქცია:", "发现更多精心设计的功能：", "Discover many more thoughtfully crafted features:"),
        text = listOf(
            tr(language, "Fokus & Klangkulissen", "ფოკუსი და ხმოვანი ფონი", "专注与背景音", "Focus & Soundscapes"),
            tr(language, "Heatmaps & Trends", "სითბური რუკები და ტენდენციები", "热力图与趋势", "Heatmaps & Trends"),
            tr(language, "Rückblick & Zeitkapsel", "მიმოხილვა და დროის კაფსულა", "回顾与时间胶囊", "Review & Time Capsule"),
            tr(language, "Trophäen & Abzeichen", "თასები და სამკერდე ნიშნები", "奖杯与徽章", "Trophies & Badges")
        ).joinToString("\n") { "• $it" }
    )
}

/** Privacy: everything stays on the device. */
@Composable
fun OnboardingStep4(language: String) {
    OnboardingPage(
        title = tr(language, "Streng lokale Speicherung", "მკაცრად ლოკალური შენახვა", "严格本地存储", "Strictly local storage"),
        text = listOf(
            tr(language, "Alle Einträge und Werte bleiben ausschließlich auf deinem Handy.", "ყველა ჩანაწერი და მაჩვენებელი მხოლოდ თქვენს ტელეფონზე რჩება.", "所有记录和数据都只保存在你的手机上。", "All entries and metrics remain strictly on your phone."),
            tr(language, "Sofort loslegen – kein Konto, kein Login.", "დაიწყეთ მაშინვე — ანგარიშისა და შესვლის გარეშე.", "立即开始——无需账户或登录。", "Start immediately — no account or login required."),
            tr(language, "Komplett werbefrei ohne versteckte Tracking-Dienste.", "სრულიად რეკლამის გარეშე, ფარული თვალთვალის გარეშე.", "完全无广告，无隐藏追踪服务。", "Completely ad-free without hidden tracking services.")
        ).joinToString("\n") { "• $it" }
    )
}

/** The game mode: Story (slots unlocked by missions) or Free (unlimited habits). */
@Composable
fun OnboardingStep5(language: String, viewModel: HabitsViewModel) {
    // The mode is collected with lifecycle awareness, so this page recomposes whenever the view
    // model changes it, including after the clicks below.
    val gameMode by viewModel.gameMode.collectAsStateWithLifecycle()
    // Dialog visibility lives only in this composable. An unkeyed remember keeps it across
    // recompositions, but it starts as false again whenever the page re-enters composition.
    val showInfoDialog = remember { mutableStateOf(false) }
    OnboardingPage(
        title = tr(language, "Bereit für deine Reise!", "მზად ხართ მოგზაურობისთვის!", "准备好开启旅程！", "Ready for your journey!"),
        text = tr(language, "Wähle deinen Spielmodus. Du kannst ihn später in den Einstellungen ändern.", "აირჩიეთ თამაშის რეჟიმი. მოგვიანებით შეგიძლიათ შეცვალოთ პარამეტრებში.", "选择你的游戏模式，之后可在设置中更改。", "Choose your game mode. You can change it later in the settings.", "Choisissez votre mode de jeu. Vous pourrez le changer plus tard dans les réglages.")
    ) {
        // Selection is a plain string comparison with "STORY" and "FREE", so any other value
        // leaves both cards unselected. remember(viewModel) builds the click handler once and
        // rebuilds it only if a different view model arrives.
        GameModeOption(
            selected = gameMode == "STORY",
            title = tr(language, "Story Modus", "Story Mode"),
            text = tr(language, "30-Tage-Challenges schalten neue Plätze frei.", "30-დღიანი გამოწვევები ხსნის ახალ ადგილებს.", "30 天挑战解锁新栏位。", "30-day challenges unlock new slots.", "Des défis de 30 jours débloquent de nouveaux emplacements."),
            badge = { FocusRewardLabel(language)() },
            tag = "btn_game_mode_story",
            onClick = remember(viewModel) { GameModeStoryClick(viewModel) }
        )
        GameModeOption(
            selected = gameMode == "FREE",
            title = tr(language, "Freies Spiel", "Free Play"),
            text = tr(language, "Unbegrenzt viele Gewohnheiten.", "შეუზღუდავი ჩვევები.", "习惯数量不限。", "Unlimited habits.", "Habitudes illimitées."),
            badge = { GameModeMaximumFreedomLabel(language)() },
            tag = "btn_game_mode_free",
            onClick = remember(viewModel) { GameModeFreeClick(viewModel) }
        )
        // The icon only flips the flag; the dialog below then appears on the next recomposition.
        IconButton(onClick = { showInfoDialog.value = true }) {
            Icon(Icons.Default.Info, contentDescription = null, tint = textSecondary)
        }
    }
    // One remembered handler, built on showInfoDialog, serves both the outside-tap dismiss and the
    // confirm button, so both ways out go through the same code.
    if (showInfoDialog.value) {
        val dismiss = remember { ShowInfoDialogDismiss(showInfoDialog) }
        AlertDialog(
            onDismissRequest = dismiss,
            text = {
                Text(tr(language, "Wähle zwischen dem schrittweisen Story-Modus (30-Tage Challenge für Slot-Freischaltungen) und dem Freien Spiel (unbegrenzte Gewohnheiten).", "Choose between Story Mode (30-day challenges to unlock slots) and Free Play (unlimited habits)."))
            },
            confirmButton = { TextButton(onClick = dismiss) { GotItLabel(language)(this) } }
        )
    }
}

@Composable
private fun GameModeOption(selected: Boolean, title: String, text: String, badge: @Composable () -> Unit, tag: String, onClick: () -> Unit) {
    // A selected card gets a 2dp violet border and a 10% violet tint, and an unselected one gets a
    // 1dp app border on the plain surface. The whole card is the click target and carries the tag
    // that UI tests find it by.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().testTag(tag),
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) primaryViolet else appBorder),
        color = if (selected) primaryViolet.copy(alpha = 0.1f) else MaterialTheme.colorScheme.surface
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The title takes the remaining width with weight 1f, which pushes the badge to the
            // right end of the row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, fontWeight = FontWeight.Bold, color = textPrimary, modifier = Modifier.weight(1f))
                badge()
            }
            Text(text, style = MaterialTheme.typography.bodySmall, color = textSecondary)
        }
    }
}
