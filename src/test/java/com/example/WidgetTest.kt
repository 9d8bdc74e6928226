/*
 * Drives the home-screen widget end to end under Robolectric. Habits and a folder are seeded
 * directly through the DAO and folder storage, and one widget instance is created. The test then
 * sends the broadcasts the widget's buttons would send and waits for the database or preferences
 * to show each change. Rows are read by running the list factory and inflating its RemoteViews, so
 * the checks see the text a launcher would show. The last step follows the open-habit broadcast
 * into MainActivity and checks that the "Log: Water" entry closes after saving and does not come
 * back after recreation.
 */
package com.example

import android.app.AlarmManager
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.data.AppDatabase
import com.example.data.EffectiveDateHelper
import com.example.data.FolderStorageHelper
import com.example.data.Habit
import com.example.data.HabitFolder
import com.lanvavex.habits.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home-screen widget as the launcher drives it: its list rows and the broadcasts its taps send. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class WidgetTest {
    /**
     * An empty rule starts no activity of its own. It attaches to whatever is launched later, here
     * the MainActivity started by ActivityScenario from the widget's intent.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * These are getters, not stored values, so each access reads the current test's application.
     * `today` is recomputed on each call through the app's own date helper, and value() looks logs
     * up under that date.
     */
    private val ctx: Application get() = ApplicationProvider.getApplicationContext()
    private val dao get() = AppDatabase.getDatabase(ctx).habitDao()
    private val today get() = EffectiveDateHelper.todayString(ctx)

    @Before
    fun emptyApp() {
        // The test WorkManager is installed before anything else runs. Any WorkManager use reached
        // from the widget then finds an initialised instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx)
        runBlocking { dao.clearAll() }
    }

    @After
    fun leaveSingletonsAsFound() {
        // Folders are kept by FolderStorageHelper and not by the DAO, so they are reset on their
        // own. Clearing both stores lets the next test start empty.
        FolderStorageHelper.saveFolders(ctx, emptyList())
        runBlocking { dao.clearAll() }
    }

    /**
     * The start date is one day (86,400,000 ms) before now, so the habit is already running today.
     * `block` applies per-call changes such as a folder or a numeric type. The new row id comes
     * back as an Int for use in broadcast extras.
     */
    private fun habit(name: String, order: Int, block: Habit.() -> Habit = { this }) = runBlocking {
        dao.insertHabit(Habit(name = name, sortOrder = order, startDate = System.currentTimeMillis() - 86_400_000L).block()).toInt()
    }

    /**
     * Returns null when today has no log. singleOrNull also gives null if two logs existed, and
     * the waits below would treat that as not yet reached.
     */
    private fun value(id: Int) = runBlocking { dao.getLogsForHabitOnDate(id, today).singleOrNull()?.value }

    /**
     * Sends an explicit broadcast to the provider class, the same target a widget tap's intent
     * names. The caller fills in the action's extras.
     */
    private fun tapWidget(action: String, extras: Intent.() -> Unit) =
        ctx.sendBroadcast(Intent(ctx, HabitWidgetProvider::class.java).setAction(action).apply(extras))

    /** The widget's work runs on Dispatchers.IO: lets the main looper run until [cond] holds. */
    private fun until(cond: () -> Boolean) {
        // After 10,000 ms the assert fails the test, instead of looping forever when a broadcast
        // never takes effect.
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Idling the main looper delivers queued broadcasts and anything posted back to the
            // main thread. The 20 ms sleep lets background work move on between checks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun rows(): List<String> {
        // A fresh factory runs onDataSetChanged before count and getViewAt are read, in the order
        // a launcher uses.
        val factory = HabitWidgetItemFactory(ctx).apply { onDataSetChanged() }
        // Each row is inflated into a throwaway FrameLayout. A row carries either a habit name or
        // a folder name, so whichever view exists gives the text, e.g. "Morning  0/2" for the
        // folder header.
        return (0 until factory.count).map { i ->
            val row = factory.getViewAt(i).apply(ctx, FrameLayout(ctx))
            (row.findViewById<TextView>(R.id.widget_habit_name) ?: row.findViewById(R.id.widget_folder_name))!!.text.toString()
        }
    }

    @Test
    fun widgetListsTodayTogglesAddsCompletesAndCollapsesFoldersOpensTheAppAndRollsOver() {
        // The folder Morning holds Stretch and Yoga, while Read and Water stand alone. Water is
        // numeric with a target of 8 glasses.
        FolderStorageHelper.saveFolders(ctx, listOf(HabitFolder(id = 1, name = "Morning")))
        val stretch = habit("Stretch", 0) { copy(folderId = 1) }
        val yoga = habit("Yoga", 1) { copy(folderId = 1) }
        val read = habit("Read", 2)
        val water = habit("Water", 3) { copy(type = "NUMBER", targetValue = 8f, unit = "glasses") }
        // Registers one widget instance for the provider with the widget layout. The size check
        // confirms exactly one was made.
        val ids = shadowOf(AppWidgetManager.getInstance(ctx)).createWidgets(HabitWidgetProvider::class.java, R.layout.habit_widget, 1)
        assertEquals(1, ids.size)
        // The folder header comes first with done/total of its habits, then its habits, then the
        // loose habits by sortOrder.
        assertEquals(listOf("Morning  0/2", "Stretch", "Yoga", "Read", "Water  0/8 glasses"), rows())

        tapWidget(HabitWidgetProvider.ACTION_TOGGLE_HABIT) { putExtra(HabitWidgetProvider.EXTRA_HABIT_ID, read) }
        // A toggle on an unlogged habit stores -2, the marker the rule tests read as done.
        until { value(read) == -2f }
        // Delta taps add to today's value: 0 + 3 = 3, then 3 + (-1) = 2.
        tapWidget(HabitWidgetProvider.ACTION_DELTA_HABIT) { putExtra(HabitWidgetProvider.EXTRA_HABIT_ID, water).putExtra(HabitWidgetProvider.EXTRA_DELTA, 3f) }
        until { value(water) == 3f }
        tapWidget(HabitWidgetProvider.ACTION_DELTA_HABIT) { putExtra(HabitWidgetProvider.EXTRA_HABIT_ID, water).putExtra(HabitWidgetProvider.EXTRA_DELTA, -1f) }
        until { value(water) == 2f }
        // Completing the folder writes the done marker for both of its habits.
        tapWidget(HabitWidgetProvider.ACTION_TOGGLE_FOLDER_COMPLETION) { putExtra(HabitWidgetProvider.EXTRA_FOLDER_ID, 1) }
        until { value(stretch) == -2f && value(yoga) == -2f }
        // Collapse is stored on the folder record in FolderStorageHelper, so the wait polls that
        // record.
        tapWidget(HabitWidgetProvider.ACTION_TOGGLE_FOLDER_COLLAPSE) { putExtra(HabitWidgetProvider.EXTRA_FOLDER_ID, 1) }
        until { FolderStorageHelper.loadFolders(ctx).single().isCollapsed }
        // Once collapsed, the header stays but its habit rows disappear. The header now reads 2/2
        // and Water shows its running total of 2.
        assertEquals(listOf("Morning  2/2", "Read", "Water  2/8 glasses"), rows())

        val alarms = shadowOf(ctx.getSystemService(AlarmManager::class.java))
        // An update broadcast schedules the rollover alarm. The wait finds it by the action stored
        // in its PendingIntent.
        tapWidget(HabitWidgetProvider.ACTION_UPDATE_HABITS) {}
        until { alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.action == HabitWidgetProvider.ACTION_UPDATE_HABITS } }
        val rollover = alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.action == HabitWidgetProvider.ACTION_UPDATE_HABITS }
        // Start of tomorrow in the system zone, in epoch ms. The trigger may fall up to 5,000 ms
        // after it.
        val midnight = java.time.LocalDate.now().plusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertTrue(rollover.triggerAtTime in midnight..midnight + 5_000)

        tapWidget(HabitWidgetProvider.ACTION_OPEN_HABIT) { putExtra(HabitWidgetProvider.EXTRA_HABIT_ID, water) }
        var open: Intent? = null
        // nextStartedActivity is consumed on read, so the intent is captured into `open` inside
        // the wait.
        until { shadowOf(ctx).nextStartedActivity?.also { open = it } != null }
        assertEquals("com.example.widget.ACTION_WIDGET_ADD_VALUE" to water, open!!.action to open!!.getIntExtra(HabitWidgetProvider.EXTRA_HABIT_ID, -1))
        // commit() writes synchronously, so the onboarding flag is stored before MainActivity
        // starts.
        ctx.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE).edit().putBoolean("has_onboarded", true).commit()
        ActivityScenario.launch<MainActivity>(open).use {
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Log: Water").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithTag("widget_save_button").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Log: Water").fetchSemanticsNodes().isEmpty() }
            // After a save, recreating the activity with the same intent must not reopen the
            // entry. The widget request is acted on only once.
            it.recreate()
            compose.waitForIdle()
            assertTrue(compose.onAllNodesWithText("Log: Water").fetchSemanticsNodes().isEmpty())
        }
    }
}
