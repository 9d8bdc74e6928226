/*
 * Shows a modal dialog that pages through legend cards, one per entry, with a title, previous and
 * next arrows, a row of dots, and a close button. The entry list is rebuilt only when the language
 * changes. One pager state drives the pager, the arrows' enabled state and tint, and the dots.
 * Every page change from a control runs `animateScrollToPage` in a scope tied to this composition.
 * E-ink mode replaces the accent and border colours with one fixed colour and thickens the border.
 * Closing is left to the caller through `onDismiss`.
 */
package com.example.ui.screens.today

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.tr
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.launch

/**
 * Opts in to experimental foundation APIs, as used by the pager below.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HabitSymbolLegendDialog(
    language: String,
    isFirstHabitIntro: Boolean = false,
    onDismiss: () -> Unit,
) {
    // Read once per composition and reused for every colour, border and card choice below, so all
    // parts of the dialog switch mode together.
    val eInk = LocalEInkMode.current
    // Keyed on `language`, so recompositions reuse the same list and a language change rebuilds
    // it.
    val entries = remember(language) { buildLegendEntries(language) }
    // The lambda reads `entries.size`, so the page count follows the current list; an empty list
    // gives zero pages.
    val pagerState = rememberPagerState(pageCount = { entries.size })
    // `animateScrollToPage` suspends, so click handlers need this scope to launch it; its
    // coroutines are cancelled when the dialog leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // In e-ink mode both `borderColor` and `accent` become the same fixed colour, so dots, border
    // and button lose the theme's colour difference.
    val borderColor = if (eInk) Color(0xFF111115) else appBorder
    val accent = if (eInk) Color(0xFF111115) else primaryViolet

    // Turning off the platform default width lets the Surface's own width rules below decide the
    // dialog size.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Order matters here: full width, minus 18dp on each side, then capped at 420dp. On an
        // 800dp window that is 764dp, capped to 420dp; on a 360dp window it is 324dp.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp)
                .widthIn(max = 420.dp)
                .testTag("habit_symbol_legend_popup"),
            shape = RoundedCornerShape(24.dp),
            color = appBg,
            border = BorderStroke(if (eInk) 1.5.dp else 1.dp, borderColor),
            tonalElevation = 0.dp,
        ) {
            // Scrolling is applied before the vertical padding, so the padding scrolls with the
            // content and short screens can still reach the close button.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Each `tr` call here gets the language plus five translations in the same
                    // fixed order. The title switches wording on `isFirstHabitIntro`.
                    Text(
                        text = if (isFirstHabitIntro) tr(
                            language,
                            "So sehen deine Gewohnheiten aus",
                            "როგორ გამოიყურება შენი ჩვევები",
                            "了解你的习惯图标",
                            "How Your Habits Look",
                            "Comprendre les symboles",
                        ) else tr(
                            language,
                            "Symbol-Legende",
                            "სიმბოლოების ლეგენდა",
                            "符号说明",
                            "Symbol Legend",
                            "Légende des symboles",
                        ),
                        color = textPrimary,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    // The hint on where to reopen the legend appears only in first-habit intro
                    // mode.
                    if (isFirstHabitIntro) {
                        Text(
                            text = tr(
                                language,
                                "Später jederzeit unter Einstellungen → Tracking.",
                                "მოგვიანებით იხილეთ: პარამეტრები → ტრეკინგი.",
                                "日后可在「设置 → 追踪」中随时查看。",
                                "Reopen anytime in Settings → Tracking.",
                                "Retrouvez ce guide dans Paramètres → Suivi.",
                            ),
                            color = textSecondary,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }

                // The side padding lets neighbouring cards peek in at the edges. `page` is always
                // below `entries.size` because the page count comes from that size, so indexing
                // `entries[page]` stays in range.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("legend_card_pager"),
                    contentPadding = PaddingValues(horizontal = 20.dp),
                    pageSpacing = 12.dp,
                ) { page ->
                    LegendSwipeCard(
                        entry = entries[page],
                        isEInk = eInk,
                        borderColor = borderColor,
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // The click guard repeats the `enabled` test, so no handler asks for page -1
                    // even if a click lands during a state change.
                    IconButton(
                        onClick = {
                            if (pagerState.currentPage > 0) {
                                // `currentPage` is read when the coroutine runs, not when the
                                // click happened.
                                coroutineScope.launch {
                                    pagerState.animateScrollToPage(pagerState.currentPage - 1)
                                }
                            }
                        },
                        modifier = Modifier
                            .size(48.dp)
                            .testTag("btn_legend_prev"),
                        enabled = pagerState.currentPage > 0,
                    ) {
                        // The tint follows the same test as `enabled`, dimming the arrow to 30%
                        // alpha on the first page.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                            contentDescription = tr(language, "Vorherige Karte", "წინა ბარათი", "上一张卡片", "Previous card", "Carte précédente"),
                            tint = if (pagerState.currentPage > 0) textPrimary else textSecondary.copy(alpha = 0.3f),
                        )
                    }

                    // This is the page indicator between the arrows; the SpaceBetween parent keeps
                    // it centred.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // One dot per entry. For example, with 4 entries on page 2, dots 0 and 1
                        // are past (accent at 45%), dot 2 is selected (full accent, 20dp wide),
                        // and dot 3 is faded secondary at 25%.
                        repeat(entries.size) { index ->
                            val isSelected = pagerState.currentPage == index
                            val isPast = index < pagerState.currentPage
                            val dotColor = when {
                                isSelected -> accent
                                isPast -> accent.copy(alpha = 0.45f)
                                else -> textSecondary.copy(alpha = 0.25f)
                            }
                            // `clip` comes before `background` so the colour fills the rounded
                            // shape. `animateContentSize` animates the 7dp↔20dp width change. The
                            // tap area is the dot's own size.
                            Box(
                                modifier = Modifier
                                    .width(if (isSelected) 20.dp else 7.dp)
                                    .height(7.dp)
                                    .clip(CircleShape)
                                    .background(dotColor)
                                    .animateContentSize()
                                    .clickable {
                                        // Tapping a dot jumps to any page in one animated scroll,
                                        // not page by page.
                                        coroutineScope.launch {
                                            pagerState.animateScrollToPage(index)
                                        }
                                    },
                            )
                        }
                    }

                    // Mirrors the previous button against `entries.lastIndex`. An empty list has
                    // `lastIndex` -1, so this button is disabled too.
                    IconButton(
                        onClick = {
                            if (pagerState.currentPage < entries.lastIndex) {
                                // Like the back arrow, this reads `currentPage` when the coroutine
                                // runs; the guard above keeps the target at or below `lastIndex`.
                                coroutineScope.launch {
                                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                }
                            }
                        },
                        modifier = Modifier
                            .size(48.dp)
                            .testTag("btn_legend_next"),
                        enabled = pagerState.currentPage < entries.lastIndex,
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            contentDescription = tr(language, "Nächste Karte", "შემდეგი ბარათი", "下一张卡片", "Next card", "Carte suivante"),
                            tint = if (pagerState.currentPage < entries.lastIndex) textPrimary else textSecondary.copy(alpha = 0.3f),
                        )
                    }
                }

                // Calls the same `onDismiss` as a platform dismiss request. The dialog holds no
                // visibility state of its own, so the caller must remove it from the composition.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .heightIn(min = 48.dp)
                        .testTag("btn_close_symbol_legend"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = accent,
                    ),
                ) {
                    // The label is white in both modes and sits on the `accent` container colour.
                    Text(
                        text = tr(language, "Verstanden", "გასაგებია", "我知道了", "Got it", "Compris"),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
