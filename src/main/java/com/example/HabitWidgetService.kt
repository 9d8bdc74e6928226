/*
 * Builds the rows of the home-screen habit list widget. loadWidgetItems reads the non-archived
 * habits and all logs from the database, has HabitUiEngine work out today's state for each, and
 * groups the results under the stored folders into one ordered list of folder headers and habit
 * rows. HabitWidgetItemFactory reloads that list, along with the dark, e-ink and scale settings,
 * in onDataSetChanged. The host then reads those fields through getCount, getViewAt and getItemId
 * by position. Each row becomes RemoteViews with a themed layout, a state background, a check
 * drawable, and fill-in intents that carry HabitWidgetProvider actions with the habit or folder
 * id.
 */
package com.example

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.TypedValue
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.compose.ui.graphics.toArgb
import com.example.data.AppDatabase
import com.example.data.EffectiveDateHelper
import com.example.data.FolderStorageHelper
import com.example.data.HabitUiItem
import com.example.data.WidgetPreferences
import com.example.ui.HabitIconMapping
import com.example.ui.HabitUiEngine
import com.example.widget.WidgetThemeHelper
import com.lanvavex.habits.R
import kotlinx.coroutines.runBlocking

/** Feeds the widget's list (R.id.widget_habits_list). */
class HabitWidgetService : RemoteViewsService() {
    /**
     * Each call builds a new factory bound to the application context rather than to the service.
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = HabitWidgetItemFactory(applicationContext)
}

// Same rule as the folder completion action: not failed, and done, resting or periodic target met.
private fun isDoneForWidget(item: HabitUiItem): Boolean =
    !item.isFailed && (item.isCompleted || item.isRest || item.isWeeklyTargetReached || item.isMonthlyTargetReached || item.isYearlyTargetReached)

/**
 * Today's rows in Today's order: a folder takes the place of its first habit (its habits follow
 * unless it is collapsed), folders without habits come after all habits.
 */
internal suspend fun loadWidgetItems(context: Context): List<WidgetListItem> {
    val dao = AppDatabase.getDatabase(context).habitDao()
    val today = EffectiveDateHelper.todayString(context)
    // Archived habits are dropped before the UI state is computed, so they never reach the widget
    // or any folder count.
    val habits = dao.getAllHabitsRaw().filter { !it.isArchived }
    val uiItems = HabitUiEngine.calculateActiveHabitUiItems(habits, dao.getAllLogsRaw(), today)
    // Folders that no remaining habit points to still produce a header, placed after all habits.
    val folders = FolderStorageHelper.loadFolders(context)
    val folderIds = folders.map { it.id }.toSet()
    // Each block pairs a sort position with its rows; the final list is these blocks sorted by
    // position and joined.
    val blocks = mutableListOf<Pair<Int, List<WidgetListItem>>>()
    folders.forEach { folder ->
        val folderItems = uiItems.filter { it.habit.folderId == folder.id }
        // Paused habits don't count toward the folder.
        val counted = folderItems.filter { !it.isPaused }
        // A folder counts as done only when every counted habit passes isDoneForWidget.
        val completed = counted.count { isDoneForWidget(it) }
        // With only paused habits, counted is empty, so both isAllCompleted and isAllFailed are
        // false and the header reads 0/0.
        val header = WidgetListItem.FolderHeader(
            folder = folder,
            totalCount = counted.size,
            completedCount = completed,
            isAllCompleted = counted.isNotEmpty() && completed == counted.size,
            isAllFailed = counted.isNotEmpty() && counted.all { it.isFailed }
        )
        // A collapsed folder contributes only its header; nested rows carry the folder's color.
        val rows = if (folder.isCollapsed) emptyList() else folderItems.map { WidgetListItem.HabitItem(it, true, folder.color) }
        // The block sits where the folder's first habit sits in Today's order, and its other
        // habits move up to follow it. For example, uiItems [A in F, B loose, C in F] gives F
        // header, A, C, B. An empty folder gets 10000 + sortOrder, which places it after the
        // habits while there are fewer than 10000 of them.
        val position = folderItems.firstOrNull()?.let { uiItems.indexOf(it) } ?: (10000 + folder.sortOrder)
        blocks.add(position to listOf(header) + rows)
    }
    // A habit whose folderId matches no stored folder is shown as a loose row at its own index.
    uiItems.forEachIndexed { index, item ->
        if (item.habit.folderId !in folderIds) blocks.add(index to listOf(WidgetListItem.HabitItem(item, false)))
    }
    // Positions of non-empty folders are indices of their own habits, so they never tie with a
    // loose habit; sortedBy is stable for any other ties.
    return blocks.sortedBy { it.first }.flatMap { it.second }
}

/**
 * The fields are filled in onDataSetChanged and read by every later getViewAt until the next
 * refresh.
 */
class HabitWidgetItemFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory {
    private var items: List<WidgetListItem> = emptyList()
    /**
     * These defaults hold only until the first onDataSetChanged overwrites them.
     */
    private var isDark = true
    private var isEInk = false
    private var scale = 1f

    override fun onCreate() {}

    /**
     * Theme and scale are read again on every refresh, so changing a setting takes effect once the
     * list is refreshed.
     */
    override fun onDataSetChanged() {
        isDark = WidgetThemeHelper.isWidgetInDarkMode(context)
        isEInk = WidgetThemeHelper.isEInkMode(context)
        scale = WidgetPreferences.getWidgetScale(context)
        // Runs on a binder thread, which may block.
        items = runBlocking { loadWidgetItems(context) }
    }

    override fun onDestroy() {
        items = emptyList()
    }

    /**
     * The count is zero before the first load and after onDestroy.
     */
    override fun getCount(): Int = items.size

    override fun getViewAt(position: Int): RemoteViews = when (val item = items[position]) {
        is WidgetListItem.FolderHeader -> folderRow(item)
        is WidgetListItem.HabitItem -> habitRow(item)
    }

    override fun getLoadingView(): RemoteViews? = null

    // Habit and folder rows, each in a dark and a light layout.
    override fun getViewTypeCount(): Int = 4

    /**
     * Folder ids are mapped to negative ids: folder 0 becomes -1 and folder 5 becomes -6. This
     * keeps them apart from habit ids as long as habit ids are not negative. hasStableIds depends
     * on this.
     */
    override fun getItemId(position: Int): Long = when (val item = items[position]) {
        is WidgetListItem.FolderHeader -> -item.folder.id.toLong() - 1
        is WidgetListItem.HabitItem -> item.uiItem.habit.id.toLong()
    }

    /**
     * Ids come from habit and folder ids, not from positions, so they stay the same for an item
     * even when a folder collapses and shifts the rows.
     */
    override fun hasStableIds(): Boolean = true

    /**
     * Returns the e-ink resource in e-ink mode and the normal one otherwise.
     */
    private fun eInk(normal: Int, eInkRes: Int) = if (isEInk) eInkRes else normal

    private fun themed(dark: Int, light: Int) = if (isDark) dark else light

    /**
     * In e-ink mode every icon gets one fixed color instead of the habit's or folder's own color.
     */
    private fun tintFor(colorName: String): Int = if (isEInk) 0xFF111115.toInt() else HabitIconMapping.getColor(colorName).toArgb()

    /**
     * The result is truncated to whole pixels. For example, 8 dp at scale 1.5 and density 2 gives
     * 24 px.
     */
    private fun px(dp: Float): Int = (dp * scale * context.resources.displayMetrics.density).toInt()

    /**
     * Text is always scaled; at scale 1.2 it becomes 16.8 sp. On Android versions before 12 the
     * icons keep their layout size.
     */
    private fun scaleViews(views: RemoteViews, textId: Int, iconIds: List<Pair<Int, Float>>) {
        views.setTextViewTextSize(textId, TypedValue.COMPLEX_UNIT_SP, 14f * scale)
        // Layout sizes can be set from a widget only since Android 12.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            iconIds.forEach { (id, dp) ->
                views.setViewLayoutWidth(id, dp * scale, TypedValue.COMPLEX_UNIT_DIP)
                views.setViewLayoutHeight(id, dp * scale, TypedValue.COMPLEX_UNIT_DIP)
            }
        }
    }

    /**
     * Whole values drop the decimals, so 3.0 shows as "3" and 2.5 as "2.5". The decimal separator
     * follows the device locale.
     */
    private fun formatValue(value: Float): String = if (value % 1f == 0f) value.toInt().toString() else "%.1f".format(value)

    private fun habitRow(item: WidgetListItem.HabitItem): RemoteViews {
        val ui = item.uiItem
        val habit = ui.habit
        val views = RemoteViews(context.packageName, themed(R.layout.widget_habit_item, R.layout.widget_habit_item_light))
        // Same rule as the open action: numeric habits get a plus that adds clickIncrement.
        val isNumeric = habit.type == "NUMBER" || habit.type == "NUMERICAL" || (habit.targetValue > 1f && habit.type != "BINARY")
        // Meeting any weekly, monthly or yearly target counts as done for the check and the
        // background.
        val isPeriodicMet = ui.isWeeklyTargetReached || ui.isMonthlyTargetReached || ui.isYearlyTargetReached
        // The first matching case wins. A paused habit shows paused even if failed. A completed
        // numeric habit shows the checked plus. A numeric habit that has only met its periodic
        // target shows the weekly-done circle without a plus.
        val check = when {
            ui.isPaused -> eInk(R.drawable.ic_widget_circle_paused, R.drawable.ic_widget_circle_paused_eink)
            ui.isFailed -> eInk(R.drawable.ic_widget_failed_cross, R.drawable.ic_widget_failed_cross_eink)
            ui.isRest -> eInk(R.drawable.ic_widget_circle_rest, R.drawable.ic_widget_circle_rest_eink)
            isNumeric && ui.isCompleted -> eInk(R.drawable.ic_widget_circle_plus_checked, R.drawable.ic_widget_circle_plus_checked_eink)
            ui.isCompleted -> eInk(R.drawable.ic_widget_circle_checked, R.drawable.ic_widget_circle_checked_eink)
            isPeriodicMet -> eInk(R.drawable.ic_widget_circle_weekly_done, R.drawable.ic_widget_circle_weekly_done_eink)
            isNumeric && ui.isPeriodicOptional -> eInk(R.drawable.ic_widget_circle_plus_optional, R.drawable.ic_widget_circle_plus_optional_eink)
            ui.isPeriodicOptional -> eInk(R.drawable.ic_widget_circle_optional, R.drawable.ic_widget_circle_optional_eink)
            isNumeric -> eInk(R.drawable.ic_widget_circle_plus, R.drawable.ic_widget_circle_plus_eink)
            else -> eInk(R.drawable.ic_widget_circle_unchecked, R.drawable.ic_widget_circle_unchecked_eink)
        }
        // E-ink uses only two backgrounds, done or normal, so paused, failed and rest are not
        // shown apart there.
        val background = when {
            isEInk -> if (ui.isCompleted || ui.isRest || isPeriodicMet) R.drawable.widget_item_completed_bg_eink else R.drawable.widget_item_normal_bg_eink
            ui.isPaused -> themed(R.drawable.widget_item_paused_bg, R.drawable.widget_item_paused_bg_light)
            ui.isFailed -> themed(R.drawable.widget_item_failed_bg, R.drawable.widget_item_failed_bg_light)
            ui.isRest -> themed(R.drawable.widget_item_rest_bg, R.drawable.widget_item_rest_bg_light)
            ui.isCompleted || isPeriodicMet -> themed(R.drawable.widget_item_completed_bg, R.drawable.widget_item_completed_bg_light)
            else -> themed(R.drawable.widget_item_normal_bg, R.drawable.widget_item_normal_bg_light)
        }
        views.setInt(R.id.widget_habit_layout, "setBackgroundResource", background)
        // Habits inside a folder are indented.
        views.setViewPadding(R.id.widget_habit_layout, px(if (item.isNested) 24f else 8f), px(8f), px(8f), px(8f))
        views.setImageViewResource(R.id.widget_habit_icon, HabitIconMapping.getIconDrawableId(habit.icon))
        views.setInt(R.id.widget_habit_icon, "setColorFilter", tintFor(habit.color))
        // Numeric rows append "current/target unit", with the current value clamped at 0. For
        // example, "Water  1.5/2 Liters". trimEnd drops the trailing space when the unit is empty.
        val name = if (isNumeric) {
            "${habit.name}  ${formatValue(ui.currentValue.coerceAtLeast(0f))}/${formatValue(habit.targetValue)} ${habit.unit}".trimEnd()
        } else habit.name
        views.setTextViewText(R.id.widget_habit_name, name)
        views.setImageViewResource(R.id.widget_habit_check, check)
        scaleViews(views, R.id.widget_habit_name, listOf(R.id.widget_habit_icon to 20f, R.id.widget_habit_check to 28f))

        // Fill-in intents take effect only when merged into the pending intent template set on the
        // list.
        views.setOnClickFillInIntent(
            R.id.widget_habit_layout,
            Intent(HabitWidgetProvider.ACTION_OPEN_HABIT).putExtra(HabitWidgetProvider.EXTRA_HABIT_ID, habit.id)
        )
        // The check on a numeric habit sends its clickIncrement as a delta; on any other habit it
        // sends a toggle.
        val checkIntent = if (isNumeric) {
            Intent(HabitWidgetProvider.ACTION_DELTA_HABIT).putExtra(HabitWidgetProvider.EXTRA_DELTA, habit.clickIncrement)
        } else {
            Intent(HabitWidgetProvider.ACTION_TOGGLE_HABIT)
        }
        views.setOnClickFillInIntent(R.id.widget_habit_check, checkIntent.putExtra(HabitWidgetProvider.EXTRA_HABIT_ID, habit.id))
        return views
    }

    /**
     * The folder background goes onto the image view widget_folder_bg instead of onto the row
     * layout.
     */
    private fun folderRow(item: WidgetListItem.FolderHeader): RemoteViews {
        val folder = item.folder
        val views = RemoteViews(context.packageName, themed(R.layout.widget_folder_item, R.layout.widget_folder_item_light))
        val background = when {
            // As with habit rows, e-ink distinguishes only all-completed from the rest; failed
            // folders look normal.
            isEInk -> if (item.isAllCompleted) R.drawable.widget_item_completed_bg_eink else R.drawable.widget_item_normal_bg_eink
            item.isAllCompleted -> themed(R.drawable.widget_item_completed_bg, R.drawable.widget_item_completed_bg_light)
            item.isAllFailed -> themed(R.drawable.widget_item_failed_bg, R.drawable.widget_item_failed_bg_light)
            else -> themed(R.drawable.widget_item_normal_bg, R.drawable.widget_item_normal_bg_light)
        }
        views.setImageViewResource(R.id.widget_folder_bg, background)
        views.setInt(R.id.widget_folder_indicator, "setColorFilter", tintFor(folder.color))
        views.setImageViewResource(R.id.widget_folder_icon, HabitIconMapping.getIconDrawableId(folder.icon))
        views.setInt(R.id.widget_folder_icon, "setColorFilter", tintFor(folder.color))
        // The counts exclude paused habits, so a folder with one paused habit out of three reads
        // x/2.
        views.setTextViewText(R.id.widget_folder_name, "${folder.name}  ${item.completedCount}/${item.totalCount}")
        views.setImageViewResource(
            R.id.widget_folder_check, when {
                item.isAllCompleted -> eInk(R.drawable.ic_widget_circle_checked, R.drawable.ic_widget_circle_checked_eink)
                item.isAllFailed -> eInk(R.drawable.ic_widget_failed_cross, R.drawable.ic_widget_failed_cross_eink)
                else -> eInk(R.drawable.ic_widget_circle_unchecked, R.drawable.ic_widget_circle_unchecked_eink)
            }
        )
        // The chevron points right when the folder is collapsed and down when it is open.
        views.setImageViewResource(R.id.widget_folder_chevron, if (folder.isCollapsed) R.drawable.ic_chevron_right else R.drawable.ic_arrow_drop_down)
        scaleViews(
            views, R.id.widget_folder_name,
            listOf(R.id.widget_folder_icon to 20f, R.id.widget_folder_check to 28f, R.id.widget_folder_chevron to 20f)
        )

        // A tap anywhere on the header toggles the collapse state; a tap on the check is routed to
        // folder completion instead.
        views.setOnClickFillInIntent(
            R.id.widget_folder_root,
            Intent(HabitWidgetProvider.ACTION_TOGGLE_FOLDER_COLLAPSE).putExtra(HabitWidgetProvider.EXTRA_FOLDER_ID, folder.id)
        )
        views.setOnClickFillInIntent(
            R.id.widget_folder_check,
            Intent(HabitWidgetProvider.ACTION_TOGGLE_FOLDER_COMPLETION).putExtra(HabitWidgetProvider.EXTRA_FOLDER_ID, folder.id)
        )
        return views
    }
}
