/*
 * Shows a full-screen dialog for creating a new habit folder or editing an existing one, and
 * reports the result through callbacks. The name, icon, color, icon search query and category live
 * in local Compose state, seeded from `folder` when one is given. The query and category are
 * narrowed in two steps into `displayIcons`, which `FolderVisualsCard` receives together with
 * setter lambdas that write back into that state. Saving runs through one `performSave` lambda,
 * reached from the quick-save chip, the bottom save button and the header overlay's done action.
 * Dismissal reaches `onDismiss` from the dialog's dismiss request, the back handler, the cancel
 * button and the header overlay.
 */
package com.example.ui.screens.today

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.example.tr
import com.example.data.HabitFolder
import com.example.ui.HabitIconMapping
import com.example.ui.screens.createhabit.CreateHabitHeaderOverlay
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.failedRed
import com.example.ui.theme.textSecondary

/**
 * A null `folder` puts the dialog in create mode. A non-null one switches titles, button labels
 * and icons to edit mode and seeds the fields from it. `onSave` receives the trimmed name, then
 * the icon key, then the color key, in that order. The delete section appears only when both
 * `folder` and `onDelete` are non-null.
 */
@Composable
fun TodayFolderDialog(
    folder: HabitFolder?,
    language: String,
    accentColor: Color,
    onDismiss: () -> Unit,
    onSave: (String, String, String) -> Unit,
    onDelete: (() -> Unit)? = null
) {
    // `remember` has no key here, so the seed from `folder` is read only on the first composition.
    // Passing a different `folder` while the dialog stays composed does not reset the field.
    var folderName by remember { mutableStateOf(folder?.name ?: "") }
    // Only `performSave` sets this flag, and only when the name is blank. Typing in the field or
    // tapping a preset clears it again.
    var folderNameError by remember { mutableStateOf(false) }
    // Without a folder, the color key defaults to "purple" and the icon key below defaults to
    // "folder". Both are keys that `HabitIconMapping` resolves into a color or an icon.
    var selectedColor by remember { mutableStateOf(folder?.color ?: "purple") }
    var selectedIcon by remember { mutableStateOf(folder?.icon ?: "folder") }

    // The search text typed in the visuals card. It feeds `filteredIcons` and is never saved.
    var iconSearchQuery by remember { mutableStateOf("") }
    // "all" is the sentinel for no category filter. Any other value is matched against the
    // category ids from `HabitIconMapping.getCategories()`.
    var selectedCategoryId by remember { mutableStateOf("all") }
    // Keyed on `selectedColor`, so the color lookup runs again only when a different color is
    // picked. The result tints the chip, the field border, the preview, the save button and the
    // header.
    val colorValue = remember(selectedColor) { HabitIconMapping.getColor(selectedColor) }

    // Scroll state for the whole form column, which is taller than the screen once all cards are
    // shown.
    val scrollState = rememberScrollState()

    // The first filtering step is keyed only on `iconSearchQuery`. A change of `language` alone
    // does not recompute the label matches.
    val filteredIcons = remember(iconSearchQuery) {
        // The query is trimmed and lowercased first, so "  Sun " becomes "sun" and would match a
        // key containing "sun" in any letter case.
        val query = iconSearchQuery.trim().lowercase()
        // A blank or whitespace-only query keeps the full icon list. Otherwise an icon is kept
        // when the query is a substring of either its key or its label in the current language.
        if (query.isBlank()) HabitIconMapping.getIconList()
        else HabitIconMapping.getIconList().filter { (key, _) ->
            key.lowercase().contains(query) || HabitIconMapping.getIconLabel(key, language).lowercase().contains(query)
        }
    }
    // The second step applies the category on top of the search result, so both filters must pass.
    // It is recomputed when either the category or the search result changes.
    val displayIcons = remember(selectedCategoryId, filteredIcons) {
        if (selectedCategoryId == "all") filteredIcons
        else {
            // Looks up the category whose id equals the selection. If no category matches, `cat`
            // is null.
            val cat = HabitIconMapping.getCategories().find { it.id == selectedCategoryId }
            // A missing category yields an empty key list, which makes the grid show no icons at
            // all rather than all icons.
            val allowedKeys = cat?.keys ?: emptyList()
            // `in` on a list is a linear membership test, done once for each icon that survived
            // the search step.
            filteredIcons.filter { (key, _) -> key in allowedKeys }
        }
    }

    // Leftover scroll and fling are consumed so they do not propagate past the icon grid
    val nestedScrollConnection = remember {
        // This connection is handed to `FolderVisualsCard` below, where nested scroll events
        // report to it after the child has scrolled.
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Returning the whole `available` offset marks all leftover scroll as consumed.
                // Returning `Offset.Zero` instead would let the outer `verticalScroll` column take
                // the rest.
                return available
            }
            override suspend fun onPostFling(
                consumed: Velocity,
                available: Velocity
            ): Velocity {
                // The same rule applies to flings: the full remaining velocity is reported as
                // consumed, so the outer column gets no leftover fling.
                return available
            }
        }
    }

    // The lambda is keyed only on `onSave`, yet it still sees the current name, icon and color.
    // The delegated `var`s read their `MutableState` at call time, not when the lambda was
    // created.
    val performSave = remember(onSave) {
        {
            // The blank check runs on the untrimmed text, and trimming happens only for the
            // callback. "   " sets the error flag, while " Work " is saved as "Work".
            if (folderName.isNotBlank()) {
                onSave(folderName.trim(), selectedIcon, selectedColor)
            } else {
                // Setting the flag recomposes the name card with a red border, a red label, a red
                // unfocused field border and the "name required" hint. No callback is invoked in
                // this case.
                folderNameError = true
            }
        }
    }

    // `usePlatformDefaultWidth = false` lets the content fill the whole screen instead of a
    // centered dialog width. `decorFitsSystemWindows = false` leaves the insets to the paddings on
    // the `Box` below.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // Routes the system back gesture to `onDismiss` explicitly, the same path as the cancel
        // button, so back never saves.
        BackHandler {
            onDismiss()
        }

        // The `Box` stacks the scrolling form and the header overlay, which is aligned to the top.
        // Status bar, navigation bar and keyboard paddings keep both clear of system UI.
        // `imePadding` keeps the name field above the soft keyboard.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(appBg)
                .statusBarsPadding()
                .navigationBarsPadding()
                .imePadding()
        ) {
            // The 88 dp top padding keeps the first form row below the pinned header overlay drawn
            // over this column. The 32 dp bottom padding plus the button row's own padding leave
            // space after the last buttons.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(start = 16.dp, top = 88.dp, end = 16.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // ── Form Title Subheader ──
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // `weight(1f, fill = false)` lets the subtitle shrink when the quick-save chip
                    // is present, instead of pushing the chip off the row.
                    Text(
                        text = if (folder != null) {
                            tr(language, "Ordner anpassen & verwalten", "საქაღალდის მართვა", "管理文件夹设置", "Manage folder settings")
                        } else {
                            tr(language, "Neuen Bereich für Gewohnheiten erstellen", "ახალი საქაღალდის შექმნა", "创建新的习惯分组", "Create new area for habits")
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = textSecondary,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.weight(1f, fill = false)
                    )

                    // Quick save chip
                    if (folderName.isNotBlank()) {
                        // The chip is shown only while the name is non-blank, so tapping it always
                        // takes the `onSave` branch of `performSave`. Its fill and border come
                        // from the selected color at 14% and 40% alpha.
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = colorValue.copy(alpha = 0.14f),
                            border = BorderStroke(1.dp, colorValue.copy(alpha = 0.4f)),
                            modifier = Modifier
                                .clickable { performSave() }
                                .testTag("quick_save_folder_chip")
                        ) {
                            // Compact padding keeps the chip small next to the subtitle.
                            Row(
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(2.dp)
                            ) {
                                // The label uses the full-strength selected color against the
                                // chip's translucent fill.
                                Text(
                                    text = tr(language, "Schnellspeichern", "სწრაფი შენახვა", "快速保存", "Quick Save"),
                                    color = colorValue,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.padding(start = 2.dp)
                                )
                            }
                        }
                    }
                }

                // Separates the header row from the form cards.
                HorizontalDivider(thickness = 1.dp, color = appBorder)

                // ── 1. Folder Name Card ──
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = 1.dp,
                            color = if (folderNameError) failedRed else appBorder,
                            shape = RoundedCornerShape(20.dp)
                        ),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = appCard)
                ) {
                    // Holds the label row, the text field and the presets, spaced 10 dp apart
                    // inside the name card.
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Label/Error hint row
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // The asterisk marks the field as required. The label turns red while
                            // the error flag is set.
                            Text(
                                text = tr(language, "Bereichsname *", "სახელი *", "分组名称 *", "Folder Name *"),
                                style = MaterialTheme.typography.labelMedium,
                                color = if (folderNameError) failedRed else Color.White,
                                fontWeight = FontWeight.Bold
                            )
                            // The hint appears only after a failed save and disappears as soon as
                            // the name is edited.
                            if (folderNameError) {
                                // Shown in `failedRed`, right-aligned by the row's `SpaceBetween`
                                // arrangement.
                                Text(
                                    text = tr(language, "⚠️ Name erforderlich", "სახელი სავალდებულოა", "⚠️ 名称是必填项", "⚠️ Name required"),
                                    color = failedRed,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }

                        // Input field
                        OutlinedTextField(
                            value = folderName,
                            onValueChange = { 
                                folderName = it
                                folderNameError = false
                            },
                            modifier = Modifier.fillMaxWidth().testTag("input_folder_name"),
                            placeholder = { 
                                Text(
                                    tr(language, "z.B. Morgenroutine, Fitness...", "მაგ.: დილის წესი, ფიტნესი...", "例如：早间例行公事、健身...", "E.g: Morning routine, Fitness...")
                                ) 
                            },
                            singleLine = true,
                            shape = RoundedCornerShape(14.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = colorValue,
                                unfocusedBorderColor = if (folderNameError) failedRed else appBorder,
                                focusedContainerColor = Color.Black.copy(alpha = 0.2f),
                                unfocusedContainerColor = Color.Black.copy(alpha = 0.2f),
                                focusedTextColor = Color.White,
                                unfocusedTextColor = Color.White
                            )
                        )

                        // Quick Names Presets
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Caption for the preset row below.
                            Text(
                                text = tr(language, "Schnellvorlagen", "სწრაფი შაბლონები", "快速预设", "Quick Presets"),
                                color = textSecondary
                            )
                            // A horizontally scrolling row, so all six presets fit regardless of
                            // screen width.
                            androidx.compose.foundation.lazy.LazyRow(
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                // The list is rebuilt on each composition of the row content, with
                                // translated names. A preset counts as selected only when
                                // `folderName` equals its name in the current language.
                                val presets = listOf(
                                    Triple(tr(language, "Morgenroutine", "დილის წესი", "早间例行", "Morning Routine"), "wb_sunny", "orange"),
                                    Triple(tr(language, "Fitness", "ფიტნესი", "健身", "Fitness"), "fitness_center", "red"),
                                    Triple(tr(language, "Arbeit", "სამუშაო", "工作", "Work"), "work", "blue"),
                                    Triple(tr(language, "Nachtroutine", "ღამის წესი", "晚间例行", "Evening Routine"), "bedtime", "indigo"),
                                    Triple(tr(language, "Persönlich", "პირადი", "个人", "Personal"), "heart", "pink"),
                                    Triple(tr(language, "Gesundheit", "ჯანმრთელობა", "健康", "Health"), "favorite", "green")
                                )

                                // Each `Triple` is destructured as (display name, icon key, color
                                // key).
                                items(presets) { (pName, pIcon, pColor) ->
                                    val isPresetSelected = folderName == pName
                                    // The preset's own color and icon are looked up for display
                                    // only. They do not change `selectedColor` or `selectedIcon`.
                                    val pColorVal = HabitIconMapping.getColor(pColor)
                                    // Resolves the preset's icon key into the small icon drawn
                                    // beside its name.
                                    val pIconObj = HabitIconMapping.getIcon(pIcon)

                                    // A selected preset gets an 18% tint of its color and a 60%
                                    // alpha border. The others use the app background and the
                                    // normal border.
                                    Surface(
                                        shape = RoundedCornerShape(10.dp),
                                        color = if (isPresetSelected) pColorVal.copy(alpha = 0.18f) else appBg,
                                        border = BorderStroke(1.5.dp, if (isPresetSelected) pColorVal.copy(alpha = 0.6f) else appBorder),
                                        modifier = Modifier.clickable {
                                            // A tap copies only the name into the field. The
                                            // folder's icon and color stay as they were, even
                                            // though the chip shows the preset's own.
                                            folderName = pName
                                            // Clears any earlier error, because the name is now
                                            // non-blank.
                                            folderNameError = false
                                        }
                                    ) {
                                        Row(
                                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                                        ) {
                                            // The 14 dp icon is tinted with the preset's color,
                                            // not the selected folder color.
                                            Icon(
                                                imageVector = pIconObj,
                                                contentDescription = null,
                                                tint = pColorVal,
                                                modifier = Modifier.size(14.dp)
                                            )
                                            // The preset name is drawn in white on either
                                            // background.
                                            Text(
                                                text = pName,
                                                color = Color.White
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // ── 2. Folder Visuals & Icon Card ──
                FolderVisualsCard(
                    language,
                    colorValue,
                    iconSearchQuery,
                    { iconSearchQuery = it },
                    selectedCategoryId,
                    { selectedCategoryId = it },
                    displayIcons,
                    selectedIcon,
                    { selectedIcon = it },
                    selectedColor,
                    { selectedColor = it },
                    nestedScrollConnection
                )

                // ── 3. Folder Settings Panel ──
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(1.dp, appBorder, RoundedCornerShape(20.dp)),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = appCard)
                ) {
                    // The settings card contains a title row and a live preview of the folder's
                    // current look.
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The settings title row uses the selected color for its icon.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Settings,
                                contentDescription = null,
                                tint = colorValue,
                                modifier = Modifier.size(16.dp)
                            )
                            Text(
                                text = tr(language, "Einstellungen", "პარამეტრები", "设置", "Settings"),
                                style = MaterialTheme.typography.titleSmall,
                                fontWeight = FontWeight.Bold,
                                color = Color.White
                            )
                        }

                        // The preview is recomputed on every recomposition, so it follows each
                        // icon or color pick immediately.
                        val previewIcon = HabitIconMapping.getIcon(selectedIcon)
                        val previewColor = colorValue

                        // The preview strip uses the selected color at 10% alpha for its fill and
                        // 20% for its border, clipped to the same 12 dp corners.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(previewColor.copy(alpha = 0.1f))
                                .border(1.dp, previewColor.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
                                .padding(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A 40 dp circle filled with the full selected color holds the icon.
                            Box(
                                modifier = Modifier
                                    .size(40.dp)
                                    .clip(CircleShape)
                                    .background(previewColor),
                                contentAlignment = Alignment.Center
                            ) {
                                // The icon is drawn in white so it stays visible on any selected
                                // color.
                                Icon(
                                    imageVector = previewIcon,
                                    contentDescription = null,
                                    tint = Color.White,
                                    modifier = Modifier.size(22.dp)
                                )
                            }
                        }
                    }
                }
                
                // ── 4. Danger Zone Bottom Section ──
                if (folder != null && onDelete != null) {
                    // Shown only in edit mode with a delete callback supplied. Creating a folder
                    // never shows this section.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dp, failedRed.copy(alpha = 0.3f), RoundedCornerShape(20.dp)),
                        shape = RoundedCornerShape(20.dp),
                        colors = CardDefaults.cardColors(containerColor = appCard)
                    ) {
                        Row(
                            modifier = Modifier.padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // `weight(1f)` gives the texts all the width the button leaves, so
                            // long translations wrap instead of pushing the button out.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    tr(language, "Ordner löschen", "წაშლა", "删除文件夹", "Delete Folder"),
                                    color = failedRed,
                                    fontWeight = FontWeight.ExtraBold
                                )
                                // This text only describes what happens to the folder's habits.
                                // Any moving of habits is left to `onDelete`.
                                Text(
                                    tr(language, "Alle Gewohnheiten werden in den Posteingang verschoben.", "ჩვევები გადავა ყველას საერთო ფოლდერში.", "所有习惯将移至收件箱。", "All habits will be moved to Inbox."),
                                    color = textSecondary
                                )
                            }
                            // The button calls `onDelete` directly with no confirmation step. This
                            // dialog neither calls `onDismiss` nor saves afterwards.
                            Button(
                                onClick = onDelete,
                                modifier = Modifier.testTag("btn_delete_folder"),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = failedRed,
                                    contentColor = Color.White
                                ),
                                shape = RoundedCornerShape(12.dp)
                            ) {
                                // The label reads in the current language, in bold on the red
                                // button.
                                Text(
                                    tr(language, "LÖSCHEN", "წაშლა", "删除", "DELETE"),
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }
                    }
                }

                // Extra space before the action row, on top of the column's 16 dp spacing.
                Spacer(modifier = Modifier.height(10.dp))

                // Final Action Buttons
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp, bottom = 40.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel calls `onDismiss` without touching the edited state. Nothing typed is
                    // reported back.
                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier
                            .weight(1f)
                            .height(50.dp)
                            .testTag("btn_cancel_folder"),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = textSecondary
                        ),
                        border = BorderStroke(1.dp, appBorder)
                    ) {
                        // The cancel label is styled in bold `labelMedium`, the same as the save
                        // label.
                        Text(
                            text = tr(language, "ABBRECHEN", "გაუქმება", "取消", "CANCEL"),
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }

                    // The weights 1 and 1.5 split the row width, so save gets 1.5 / 2.5 = 60% and
                    // cancel 40%, minus the 12 dp gap. It runs the same validated save as the chip
                    // and the header.
                    Button(
                        onClick = performSave,
                        modifier = Modifier
                            .weight(1.5f)
                            .height(50.dp)
                            .testTag("btn_save_folder"),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = colorValue)
                    ) {
                        // Edit mode shows a check icon and create mode a plus icon, matching the
                        // label below.
                        val icon = if (folder != null) Icons.Default.Check else Icons.Default.Add
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                        // A fixed 6 dp gap between the icon and the text inside the button.
                        Spacer(Modifier.width(6.dp))
                        // The label switches between "save changes" and "create folder" wording on
                        // whether `folder` is null.
                        Text(
                            text = if (folder != null) {
                                tr(language, "BEREICH SPEICHERN", "საქაღალდის შეცვლა", "保存修改", "SAVE CHANGES")
                            } else {
                                tr(language, "BEREICH ERSTELLEN", "საქაღალდის შექმნა", "创建新分组", "CREATE FOLDER")
                            },
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }

            // ── 5. Sticky Header Top Overlay (Pinned absolute header) ──
            CreateHabitHeaderOverlay(
                title = if (folder != null) tr(language, "Ordner bearbeiten", "საქაღალდის რედაქტირება", "编辑文件夹", "Edit Folder") else tr(language, "Neuer Ordner", "ახალი საქაღალდე", "新建文件夹", "New Folder"),
                language = language,
                onCancel = onDismiss,
                onDone = performSave,
                accentColor = colorValue,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}
