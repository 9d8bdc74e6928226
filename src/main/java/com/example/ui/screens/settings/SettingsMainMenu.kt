/*
 * Builds the top level of the settings screen as two lazy-list entries: a grouped card of six
 * tappable categories and a support and feedback card. settingsMainMenu gives tr the current
 * language and one text per language for each category's title and subtitle, folding in live
 * values such as the user name, the day-start hour and the count of imported audios. It hands the
 * finished list to SettingsCategoryGroupCard, which draws one row per category and reports a tap
 * only by passing that category's key to onSelectSubpage. The E-Ink flag from LocalEInkMode
 * changes the width and color of the border and dividers.
 */
package com.example.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.ErrorRed
import com.example.ui.theme.HabitOrange
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.PrimaryViolet
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.lanvavex.habits.R
import java.util.Locale

/**
 * Extension on LazyListScope, so it is called from inside a lazy list builder and adds exactly two
 * items. The context, uriHandler and accentColor parameters are not used by the category menu and
 * are only forwarded to SupportFeedbackCard.
 */
internal fun LazyListScope.settingsMainMenu(
    language: String,
    userName: String,
    dayStartHour: Int,
    importedAudiosCount: Int,
    accentColor: Color,
    context: Context,
    uriHandler: UriHandler,
    onSelectSubpage: (String) -> Unit,
) {
    // Locale.US keeps the digits ASCII whatever the device locale is, and %02d pads to two places,
    // so 5 becomes "05:00" and 14 becomes "14:00". The value is not range checked here, so 24
    // would show as "24:00".
    val dayStartHourLabel = String.format(Locale.US, "%02d:00", dayStartHour)

    // The category list is built inside the item lambda because painterResource is composable and
    // can only run during composition, while the LazyListScope builder body itself is not
    // composable.
    item {
        // Order here is the display order from top to bottom. Each key is the exact string that
        // onSelectSubpage receives and also forms the row's test tag, so renaming a key changes
        // both. A blank userName falls back to the edit-profile hint via ifBlank.
        val categories = listOf(
            SettingsMenuCategory(
                key = "profile",
                title = tr(language, "Profil & Konto", "პროფილი და ანგარიში", "个人资料与账户", "Profile & Account", "Profil et compte"),
                subtitle = userName.ifBlank { tr(language, "Profilbild & Nutzername bearbeiten", "პროფილის ფოტო და სახელი", "编辑头像与用户名", "Edit profile picture & name", "Modifier la photo et le nom") },
                icon = painterResource(R.drawable.ic_person),
                tintColor = Color(0xFF22C55E)
            ),
            SettingsMenuCategory(
                key = "appearance",
                title = tr(language, "Erscheinungsbild & Sprache", "გარეგნობა და ენა", "外观与语言", "Appearance & Language", "Apparence et langue"),
                subtitle = tr(language, "Sprache, Theme, E-Ink, Akzentfarbe & Widget", "ენა, თემა, E-Ink და ვიჯეტი", "语言、主题、墨水屏、主题色与小组件", "Language, Theme, E-Ink, Accent & Widget", "Langue, thème, E-Ink, couleur et widget"),
                icon = painterResource(R.drawable.ic_palette),
                tintColor = HabitOrange
            ),
            SettingsMenuCategory(
                key = "behavior",
                title = tr(language, "Tracking & Tageslogik", "ტრეკინგი და დღის ლოგიკა", "追踪与每日逻辑", "Tracking & Day Logic", "Suivi et logique du jour"),
                subtitle = tr(
                    language,
                    "Tagesbeginn ($dayStartHourLabel), Spielmodus, Haptik & Legende",
                    "დღის დასაწყისი ($dayStartHourLabel), რეჟიმი, ჰაპტიკა და ლეგენდა",
                    "每日起始 ($dayStartHourLabel)、模式、触感与符号说明",
                    "Day start ($dayStartHourLabel), Game Mode, Haptics & Legend",
                    "Début du jour ($dayStartHourLabel), mode, haptique et légende"
                ),
                icon = painterResource(R.drawable.ic_clock),
                tintColor = PrimaryViolet
            ),
            SettingsMenuCategory(
                key = "notifications",
                title = tr(language, "Push-Benachrichtigungen", "შეტყობინებები", "消息推送通知", "Push Notifications", "Notifications push"),
                subtitle = tr(
                    language,
                    "Erinnerungen, Smart Insights & Rückblicke",
                    "შეხსენებები, ანალიტიკა და მიმოხილვები",
                    "习惯提醒、智能洞察与回顾",
                    "Reminders, Smart Insights & Reviews",
                    "Rappels, aperçus intelligents et bilans"
                ),
                icon = painterResource(R.drawable.ic_bell),
                tintColor = Color(0xFF10B981)
            ),
            SettingsMenuCategory(
                key = "audio",
                title = tr(language, "Töne & Entspannung", "ხმები და რელაქსაცია", "音频与白噪音", "Audio & Soundscapes", "Audio et paysages sonores"),
                subtitle = tr(
                    language,
                    "$importedAudiosCount Soundscapes & Fokus-Audio",
                    "$importedAudiosCount აუდიო და ფოკუს-ხმები",
                    "$importedAudiosCount 个白噪音与专注音频",
                    "$importedAudiosCount soundscapes & focus audio",
                    "$importedAudiosCount ambiances et audio de concentration"
                ),
                icon = painterResource(R.drawable.ic_music),
                tintColor = Color(0xFF00B4D8)
            ),
            SettingsMenuCategory(
                key = "data",
                title = tr(language, "Daten, Sync & Archiv", "მონაცემები, სინქი და არქივი", "数据、同步与归档", "Data, Sync & Archive", "Données, synchro et archive"),
                subtitle = tr(
                    language,
                    "WebDAV, Obsidian, Backup, Import & Archiv",
                    "WebDAV, Obsidian, სარეზერვო ასლი და არქივი",
                    "WebDAV、Obsidian、备份、导入与归档",
                    "WebDAV, Obsidian, Backup, Import & Archive",
                    "WebDAV, Obsidian, sauvegarde, import et archive"
                ),
                icon = painterResource(R.drawable.ic_backup),
                tintColor = ErrorRed
            )
        )
        SettingsCategoryGroupCard(
            categories = categories,
            onSelectSubpage = onSelectSubpage
        )
    }

    // Kept as its own list item so the support card scrolls and recomposes separately from the
    // category group.
    item {
        SupportFeedbackCard(language, context, uriHandler, accentColor)
    }
}

/**
 * Renders all categories inside one bordered card, one clickable row each, with dividers between
 * rows. It holds no state; taps are passed out through onSelectSubpage.
 */
@Composable
private fun SettingsCategoryGroupCard(
    categories: List<SettingsMenuCategory>,
    onSelectSubpage: (String) -> Unit,
) {
    val isEInk = LocalEInkMode.current
    val groupShape = RoundedCornerShape(20.dp)
    // E-Ink mode uses a thicker 1.5 dp border in a near-black color. Otherwise the border is 1 dp
    // in the theme border color. The same color is reused for the dividers further down.
    val groupBorderWidth = if (isEInk) 1.5.dp else 1.dp
    val groupBorderColor = if (isEInk) Color(0xFF111115) else AppBorder

    // The border is given the same rounded shape as the card, so the outline follows the 20 dp
    // corners instead of drawing a square frame.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(groupBorderWidth, groupBorderColor, groupShape),
        shape = groupShape,
        colors = CardDefaults.cardColors(containerColor = AppCard)
    ) {
        Column {
            // The index is only needed to decide whether a divider follows the row.
            categories.forEachIndexed { index, category ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelectSubpage(category.key) }
                        .padding(horizontal = 16.dp, vertical = 11.dp)
                        .testTag("settings_category_${category.key}"),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the icon and text all width left over after the chevron, so
                    // the chevron stays at the trailing edge and long text shrinks instead of
                    // pushing it out.
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The circle uses the category tint at 15% alpha behind the full-strength
                        // icon, so each category keeps its own color in both layers.
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .background(category.tintColor.copy(alpha = 0.15f), CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            // The category title doubles as the content description, so screen
                            // readers announce the icon by its category name.
                            Icon(
                                painter = category.icon,
                                contentDescription = category.title,
                                modifier = Modifier.size(22.dp),
                                tint = category.tintColor
                            )
                        }
                        Spacer(Modifier.width(14.dp))
                        Column(modifier = Modifier.padding(end = 8.dp)) {
                            Text(
                                category.title,
                                color = TextPrimary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleMedium
                            )
                            // Limited to one line with an ellipsis, so a long subtitle, such as a
                            // long user name, is cut off instead of making this row taller than
                            // the others.
                            Text(
                                category.subtitle,
                                color = TextSecondary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                    // The chevron has a null content description because the title on the row
                    // already describes the action.
                    Icon(
                        painter = painterResource(R.drawable.ic_chevron_right),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = TextSecondary
                    )
                }

                // A divider is drawn only between rows. Six categories give five dividers, and a
                // list with one entry or none gets no divider at all.
                if (index < categories.size - 1) {
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = groupBorderColor
                    )
                }
            }
        }
    }
}
