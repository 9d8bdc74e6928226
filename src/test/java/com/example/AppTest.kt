package com.example

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.data.AppDatabase
import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.ui.HabitsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Base of the job tests: the app started as com.example.MainActivity on a tall phone screen, with
 * an empty database, onboarding done (unless [onboarded] is false) and WorkManager's test driver.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
abstract class AppTest(private val onboarded: Boolean = true) {
    protected val ctx: Context = ApplicationProvider.getApplicationContext()

    @get:Rule(order = 0)
    val setup = object : ExternalResource() {
        override fun before() {
            WorkManagerTestInitHelper.initializeTestWorkManager(ctx)
            runBlocking { AppDatabase.getDatabase(ctx).habitDao().clearAll() }
            // FileProvider keeps the first test's folders in a static cache
            (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            ctx.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE).edit().putBoolean("has_onboarded", onboarded).commit()
            beforeLaunch()
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /** Runs before the activity starts. */
    protected open fun beforeLaunch() {}

    protected val dao get() = AppDatabase.getDatabase(ctx).habitDao()
    protected val vm: HabitsViewModel get() = ViewModelProvider(rule.activity)[HabitsViewModel::class.java]
    protected val today: String get() = EffectiveDateHelper.todayString(ctx)
    protected fun daysAgo(n: Long): String = java.time.LocalDate.parse(today).minusDays(n).toString()

    /** A habit started [daysAgo] days ago, stored through the DAO; returns its id. */
    protected fun habit(name: String, daysAgo: Long = 10, block: Habit.() -> Habit = { this }): Int {
        val start = System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000
        return runBlocking { dao.insertHabit(Habit(name = name, startDate = start, createdAt = start).block()).toInt() }
    }

    protected fun logValue(habitId: Int, date: String = today): Float? = runBlocking { dao.getLogsForHabitOnDate(habitId, date).firstOrNull()?.value }

    /** Waits until [cond] holds, letting the main looper run the view model's work. */
    protected fun waitFor(cond: () -> Boolean) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
        cond()
    }

    /** Waits until a node that [matcher] finds is shown, for state that reaches the screen through a flow. */
    protected fun shown(matcher: SemanticsMatcher) = waitFor { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    protected fun tag(tag: String): SemanticsNodeInteraction {
        shown(hasTestTag(tag))
        return rule.onNodeWithTag(tag)
    }

    protected fun tap(tag: String) {
        tag(tag).performClick()
    }
}
