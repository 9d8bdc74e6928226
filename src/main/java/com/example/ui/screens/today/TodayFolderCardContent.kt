/*
 * Builds the contents of two folder editor cards: a basic information card with a folder name
 * field, and a visuals card with icon search, a category row, an icon grid and a color palette.
 * All state comes in as MutableState owned by the caller. Handler objects write changes back into
 * that state, and reading .value during composition makes these composables recompose when it
 * changes. Every visible text is picked by passing the language and German, Georgian, Chinese and
 * English variants to tr.
 */
package com.example.ui.screens.today
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.example.ui.components.ColorPaletteSelector
import com.example.ui.theme.appBorder
import com.example.ui.theme.habitOrange
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import kotlin.Pair

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppTextField
import com.example.ui.theme.FailedRed
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import kotlin.jvm.functions.Function3

/**
 * Holds the folder name and its error flag as caller-owned state, plus the accent color and
 * language; the card's colors and error display follow those two state values.
 */
class TodayFolderCardContent(
    private val activeColor: Color,
    private val language: String,
    private val folderNameError: MutableState<Boolean>,
    private val folderName: MutableState<String>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // Pads the card 16dp and spaces the header row and the name block 14dp apart.
        Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
            Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Icon indicator
            Surface(
            modifier = Modifier.size(28.dp),
            shape = RoundedCornerShape(8.dp),
            color = activeColor.copy(alpha = 0.15f),
        ) {
            // The icon is drawn in full activeColor over a 15% alpha tint of the same color, so
            // the badge follows the chosen accent.
            SurfaceIcon(activeColor)
            }

            // The title is FailedRed while folderNameError is true and TextPrimary otherwise;
            // reading the flag here subscribes this text, so setting the flag recolors it
            // immediately.
            Text(
            text = tr(language, "Basis-Informationen", "ძირითადი ინფორმაცია", "基本信息", "Basic Information"),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = if (folderNameError.value) FailedRed else TextPrimary
            )
        }

            Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // This label follows the same error rule as the title but falls back to TextSecondary.
            Text(
            text = tr(language, "Name des Ordners", "საქაღალდის სახელი", "文件夹名称", "Folder Name"),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Medium,
            color = if (folderNameError.value) FailedRed else TextSecondary
            )

            // The change handler is remembered without keys, so one instance stays for as long as
            // this call is in composition and keeps writing to the folderName and folderNameError
            // states it first received. isError, the label and the trailing icon all read the same
            // flag, so they switch together.
            AppTextField(
            value = folderName.value,
            onValueChange = remember { FolderNameChangeHandler(folderName, folderNameError) },
            placeholder = tr(
                language,
                "z.B. Morgenroutine, Gesundheit, Finanzen, Sport...",
                "მაგ. სპორტი, ჯანმრთელობა",
                "例如: 晨间日常、健康、运动...",
                "e.g. Morning Routine, Health, Sports..."
            ),
            label = FolderNameLabel(activeColor, folderNameError, folderName),
            isError = folderNameError.value,
            trailingIcon = FolderNameTrailing(language, folderNameError),
            accentColor = activeColor,
            inputTag = "input_folder_name",
        )
    }
}
    }
}





/**
 * Built like the basic card, but invoke is an operator extension on ColumnScope rather than a
 * Function3. The icon list arrives ready to display, and the query, category, icon and color
 * selections are caller-owned state.
 */
class TodayFolderVisualsCardContent(
    private val language: String,
    private val activeColor: Color,
    private val iconSearchQuery: MutableState<String>,
    private val selectedCategoryId: MutableState<String>,
    private val nestedScrollConnection: NestedScrollConnection,
    private val displayIcons: List<Pair<String, Int>>,
    private val selectedIcon: MutableState<String>,
    private val selectedColor: MutableState<String>,
) {
    /**
     * Because this is a member extension, calling it needs both an instance of this class and a
     * ColumnScope receiver in scope.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Title
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // This badge is tinted with habitOrange at 15% alpha whatever activeColor is.
                Surface(
                    modifier = Modifier.size(28.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = habitOrange.copy(alpha = 0.15f)
                ) {
                    SwatchIcon()
                }
                Text(
                    text = tr(
                        language,
                        "Aussehen anpassen",
                        "გარეგნობის მორგება",
                        "定制视觉外观",
                        "Customize Visuals"
                    ),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = textPrimary
                )
            }

            // ── Icon Selection ──────────────────────────────────────────────
            Text(
                text = tr(
                    language,
                    "Icon auswählen",
                    "ხატულას არჩევა",
                    "选择图标",
                    "Select Icon"
                ),
                style = MaterialTheme.typography.labelMedium,
                color = textSecondary,
                fontWeight = FontWeight.Medium
            )

            // ── Icon Search Field ──
            val iconSearchQueryValue = iconSearchQuery.value
            // The query value is read during composition, so each typed character recomposes the
            // field. The unkeyed remember keeps the first handler, which stays bound to the
            // iconSearchQuery state it first got.
            val updateIconSearchQuery = remember { iconSearchHandler(iconSearchQuery) }
            AppTextField(
                value = iconSearchQueryValue,
                onValueChange = updateIconSearchQuery,
                hint = tr(
                    language,
                    "Icon durchsuchen...",
                    "ძიება...",
                    "搜索图标...",
                    "Search icon..."
                ),
                leadingIcon = searchLeadingIcon(),
                trailingIcon = searchTrailingIcon(iconSearchQuery),
                accentColor = activeColor,
                testTag = "input_folder_icon_search",
            )

            // ── Category Row ────────────────────────────────────
            val updateSelectedCategoryId = remember(activeColor, language) { categorySelectHandler(activeColor, selectedCategoryId, language) }
            // The category content lambda is rebuilt when activeColor or language changes, so
            // chips pick up a new accent or translation. selectedCategoryId is not a key, so the
            // handler keeps the state object it first captured.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                content = updateSelectedCategoryId
            )

            // ── Icon Grid ──
            val updateSelectedIcon = remember(displayIcons, activeColor, language) { iconSelectHandler(displayIcons, activeColor, selectedIcon, language) }
            // The fixed 210dp height gives the lazy grid a bounded area. It scrolls inside the box
            // instead of growing with the number of icons.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(210.dp)
                    .background(progressTrack, RoundedCornerShape(16.dp))
                    .border(1.dp, appBorder, RoundedCornerShape(16.dp))
                    .padding(8.dp)
            ) {
                // Adaptive fits as many columns as allow at least 48dp each. For a 300dp box, the
                // 8dp padding leaves 284dp, and (284 + 10) / (48 + 10) gives 5 columns of 48.8dp,
                // with at least one column. Scroll deltas pass through nestedScrollConnection, and
                // the content is rebuilt when displayIcons, activeColor or language changes.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(48.dp),
                    modifier = Modifier
                        .fillMaxSize()
                        .nestedScroll(nestedScrollConnection),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    content = updateSelectedIcon
                )
            }

            // ── Color Selection ──────────────────────────────────────────────
            HorizontalDivider(thickness = 1.dp, color = appBorder)
            Text(
                text = tr(
                    language,
                    "Farbe auswählen",
                    "ფერის არჩევა",
                    "选择颜色",
                    "Select Color"
                ),
                style = MaterialTheme.typography.labelMedium,
                color = textSecondary,
                fontWeight = FontWeight.Medium
            )
            // Reading selectedColor here recomposes the palette when a new color is stored. The
            // handler at the next line is remembered once, so it keeps writing to that first state
            // object.
            val selectedColorValue = selectedColor.value
            val updateSelectedColor = remember { colorSelectHandler(selectedColor) }
            ColorPaletteSelector(
                selectedColorHex = selectedColorValue,
                onColorSelected = updateSelectedColor,
                language = language
            )
        }
    }
}
