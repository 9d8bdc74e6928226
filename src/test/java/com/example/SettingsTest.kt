/*
 * Drives the settings screens of the running app through Compose semantics and checks what each
 * change leaves in the view model, shared preferences, the database, scheduled alarms, WorkManager
 * and files. Each test reaches its screen through settings(), which taps the profile tab and the
 * settings button and then opens a category with item(). item() and switchBy() scroll the lazy
 * settings_list before they tap, and pick() answers the document picker that the last tap
 * launched. beforeLaunch() shifts the default time zone before the activity starts, and
 * leaveSingletonsAsFound() restores the time zone, the day start hour and the database after each
 * test, because all three outlive a single test.
 */
package com.example

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.provider.DocumentsContract
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.work.WorkManager
import com.example.data.EInkPreferences
import com.example.data.EffectiveDateHelper
import com.example.data.FolderStorageHelper
import com.example.data.HabitFolder
import com.example.data.HabitLog
import com.example.data.WidgetPreferences
import com.example.stubs.FolderDocumentsProvider
import com.example.ui.components.AudioSoundscapeManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Under Robolectric a text field in a dialog never lets Compose idle on screens 360dp wide or more. */
private const val NARROW = "w320dp-h1400dp"

class SettingsTest : AppTest() {
    private val zone = TimeZone.getDefault()
    /**
     * Read at construction as well, so a day start chosen by a test, such as the 06:00 preset
     * below, is undone afterwards.
     */
    private val dayStart = EffectiveDateHelper.getDayStartHour()

    /** The device clock reads about 05:30, so a day start of 06:00 moves "today" back a day. */
    override fun beforeLaunch() {
        // Minutes since UTC midnight, 0 to 1439, with the seconds dropped.
        val utcMinutes = java.time.LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60
        // Gives the offset at which local time reads 05:30, which is 330 minutes; results below
        // -720 wrap by a day, keeping the offset within -720 to 719 minutes. Example: at 14:00 UTC
        // (840) the offset is -510, UTC-08:30; at 20:00 UTC (1200) it is -870, wrapped to 570,
        // UTC+09:30, where it is 05:30 the next morning.
        val offset = (330 - utcMinutes).let { if (it < -720) it + 1440 else it }
        // ZoneOffset takes seconds, hence the factor of 60.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)))
    }

    @After
    fun leaveSingletonsAsFound() {
        // TimeZone.setDefault changes the whole JVM, so the zone must be reset before the next
        // test class runs.
        TimeZone.setDefault(zone)
        EffectiveDateHelper.setDayStartHour(ctx, dayStart)
        runBlocking { dao.clearAll() }
    }

    /**
     * The preferences file where the game mode and the notification switches are read back below.
     */
    private val prefs get() = ctx.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE)

    /**
     * A null category stays on the top settings list, which supportLinkOpensTheBrowser needs.
     */
    private fun settings(category: String? = null) {
        tap("tab_PROFILE")
        tap("btn_profile_settings")
        category?.let { item("settings_category_$it") }
    }

    private fun item(t: String) {
        // The list is lazy, so an entry far down may not be in the semantics tree until it is
        // scrolled to; tapping first would fail to find it.
        tag("settings_list").performScrollToNode(hasTestTag(t))
        tap(t)
    }

    private fun switchBy(label: String) {
        // These switches are found by the text beside them instead of a tag: a toggleable node
        // with a sibling showing label. The scroll uses the same matcher, so the row is composed
        // before onNode requires exactly one match.
        val switch = isToggleable() and hasAnySibling(hasText(label))
        tag("settings_list").performScrollToNode(switch)
        rule.onNode(switch).performClick()
    }

    private fun pick(uri: Uri) {
        // nextStartedActivityForResult takes the intent of the picker the previous tap opened, and
        // receiveResult delivers RESULT_OK with uri as if the user had chosen it. It must follow
        // that tap, or no intent is queued.
        val activity = shadowOf(rule.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Drains Robolectric's queue of started activities. nextStartedActivity returns null once the
     * queue is empty, which ends the sequence. Each intent is consumed, so a later call sees only
     * newer starts.
     */
    private fun startedActions(): List<String?> = generateSequence { shadowOf(ctx as Application).nextStartedActivity }.map { it.action }.toList()

    /**
     * Writes the bytes to a cache file whose file URI the tests hand to pick().
     */
    private fun file(name: String, bytes: ByteArray) = File(ctx.cacheDir, name).apply { writeBytes(bytes) }

    /**
     * The language is switched to German first, so the folder switch is found by its German label.
     * The expected values pair theme toggle 1 with LIGHT, colour option blue with BLUE, scale
     * toggle 2 with 1.4f and the slider with opacity 0.5f. E-ink is seen on after its switch, yet
     * the view model and EInkPreferences are both expected to read false at the end.
     */
    @Test
    fun appearanceSwitchesLanguageThemeEInkAccentFoldersAndWidget() {
        settings("appearance")
        tap("language_dropdown")
        tap("language_option_de")
        waitFor { vm.language.value == "de" }
        rule.onNodeWithText("Erscheinungsbild & Sprache").assertExists()
        tap("app_theme_toggle_1")
        item("eink_mode_switch")
        waitFor { EInkPreferences.isEInkModeEnabled(ctx) }
        item("color_option_blue")
        item("widget_scale_toggle_2")
        // The opacity slider has no tag; onNode needs it to be the only node with
        // ProgressBarRangeInfo, and SetProgress moves it straight to 0.5f.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        switchBy("Gefärbte Ordner")
        waitFor { !vm.coloredFolderCardsEnabled.value }
        assertEquals(listOf<Any>("LIGHT", "BLUE", false, 0.5f, 1.4f), listOf(vm.themeMode.value, vm.accentColorName.value, vm.eInkModeEnabled.value, vm.widgetOpacity.value, vm.widgetScale.value))
        // habits_settings must hold the theme, opacity and scale as well as the view model; the
        // e-ink and scale values are read through their own helpers.
        val widgetPrefs = ctx.getSharedPreferences("habits_settings", Context.MODE_PRIVATE)
        assertEquals(listOf<Any?>("LIGHT", 0.5f, false, 1.4f), listOf(widgetPrefs.getString("theme_mode", null), widgetPrefs.getFloat("widget_opacity", 0f), EInkPreferences.isEInkModeEnabled(ctx), WidgetPreferences.getWidgetScale(ctx)))
    }

    /**
     * Story Mode is clicked by its text. One tap is expected to leave the haptic and info-card
     * switches false, so both start on. Restarting onboarding clears hasOnboarded, and the
     * onboarding next button must then be on screen.
     */
    @Test
    fun behaviourSetsGameModeHapticsInfoCardsShowsLegendAndRestartsOnboarding() {
        settings("behavior")
        rule.onNodeWithText("Story Mode").performScrollTo().performClick()
        switchBy("Haptic Feedback")
        switchBy("Info Cards & Tips")
        waitFor { !vm.infoCardsEnabled.value }
        assertEquals(listOf<Any>("STORY", false), listOf(vm.gameMode.value, vm.vibrationEnabled.value))
        // The game mode is stored as text under game_mode in habit_app_prefs.
        assertEquals("STORY", prefs.getString("game_mode", null))
        item("btn_open_symbol_legend_settings")
        tag("habit_symbol_legend_popup")
        tap("btn_close_symbol_legend")
        item("btn_restart_onboarding")
        waitFor { !vm.hasOnboarded.value }
        tag("btn_onboarding_next")
    }

    /**
     * With the clock at about 05:30, choosing the 06:00 preset makes the effective today the
     * previous date. The log written for the old today must move with it: the wait requires a
     * single log carrying newToday, so a copy left behind would fail it.
     */
    @Test
    fun laterDayStartPreviewsTheEarlierDayAndMovesTodaysEntriesThere() {
        val id = habit("Walk")
        runBlocking { dao.insertLog(HabitLog(habitId = id, date = today, value = -2f)) }
        val oldToday = today
        val newToday = LocalDate.parse(oldToday).minusDays(1).toString()
        settings("behavior")
        tap("day_start_preset_6")
        tag("day_start_migrate_confirm_btn")
        // The confirm dialog names the new date before anything is moved.
        rule.onNodeWithText("moves 'Today' back to $newToday", substring = true).assertExists()
        tap("day_start_migrate_confirm_btn")
        waitFor { EffectiveDateHelper.getDayStartHour(ctx) == 6 && runBlocking { dao.getAllLogsRaw() }.single().date == newToday }
        assertEquals(newToday, vm.todayDateString.value)
    }

    /**
     * Creates a habit with one reminder through the add-habit flow and checks its alarm. It then
     * toggles three notification switches: the daily reminder must gain an alarm, and the review
     * and insight alarms must all be cancelled.
     */
    @Test
    @Config(qualifiers = NARROW)
    fun notificationsScheduleHabitAndDailyRemindersAndSaveReviewAndInsightSwitches() {
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val alarms = shadowOf(ctx.getSystemService(AlarmManager::class.java))
        // Each scheduled PendingIntent in the shadow AlarmManager is turned back into the Intent
        // it wraps, so alarms can be matched by action or data.
        fun scheduled() = alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent }
        tap("btn_add_habit_nav")
        tag("habit_name_input").performScrollTo().performTextReplacement("Stretch")
        tap("next_step_rhythm_button")
        tap("next_step_extras_button")
        // "Reminders" can appear more than once, so the first match is opened.
        rule.onAllNodesWithText("Reminders").onFirst().performScrollTo().performClick()
        rule.onNodeWithText("Add Reminder").performScrollTo().performClick()
        tap("reminder_save_button")
        tap("step_create_habit_button")
        waitFor { runBlocking { dao.getAllHabitsRaw() }.isNotEmpty() }
        val id = runBlocking { dao.getAllHabitsRaw() }.single().id
        // The reminder alarm is keyed by the new habit's id in its data URI, so the id must be
        // read back from the database first.
        waitFor { scheduled().any { it.data == Uri.parse("habits://reminder/$id/8/0") } }

        // The review and insight alarms are expected to be scheduled already, before the
        // notification settings are touched.
        val reviewsAndInsights = setOf(NotificationHelper.ACTION_MONTHLY_REVIEW, NotificationHelper.ACTION_YEARLY_REVIEW, NotificationHelper.ACTION_SMART_INSIGHT)
        assertEquals(reviewsAndInsights, scheduled().map { it.action }.filter { it in reviewsAndInsights }.toSet())
        settings("notifications")
        item("daily_reminder_switch")
        waitFor { scheduled().any { it.action == NotificationHelper.ACTION_DAILY_REMINDER } }
        item("review_notifications_switch")
        item("insight_notifications_switch")
        waitFor { scheduled().none { it.action in reviewsAndInsights } }
        // getBoolean defaults to true here, so a key never written would read as on; only
        // reminder_enabled is expected true.
        assertEquals(listOf(true, false, false), listOf("reminder_enabled", "notifications_enabled", "insight_notifications_enabled").map { prefs.getBoolean(it, true) })
    }

    /**
     * Imports a file through the picker, previews it, renames it to storm, filters the list and
     * deletes it. The files on disk are checked through AudioSoundscapeManager along the way.
     */
    @Test
    @Config(qualifiers = NARROW)
    fun audioImportsPreviewsRenamesSearchesAndDeletesASoundscape() {
        val players = mutableListOf<MediaPlayer>()
        // Every MediaPlayer created during the test is collected, so the preview's player can be
        // checked for playing.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        settings("audio")
        rule.onAllNodesWithText("Import Audio").onFirst().performClick()
        // 2048 bytes of 1s are not real audio, which is why the media info is registered by hand
        // below.
        pick(Uri.fromFile(file("rain.mp3", ByteArray(2048) { 1 })))
        tag("audio_item_rain")
        // ShadowMediaPlayer needs MediaInfo registered for a data source before it can prepare it.
        // The key is the path of the imported copy, which exists only after the import, and the
        // duration is 60000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioSoundscapeManager.listImportedAudios(ctx).single().absolutePath), ShadowMediaPlayer.MediaInfo(60_000, 0))
        tap("audio_preview_button")
        waitFor { players.singleOrNull()?.isPlaying == true }
        tap("audio_preview_button")
        tap("audio_rename_button")
        // The rename dialog's field is the editable node holding the current name.
        rule.onNode(hasSetTextAction() and hasText("rain")).performTextReplacement("storm")
        rule.onNodeWithText("Rename").performClick()
        tag("audio_item_storm")
        assertEquals(listOf("storm.mp3"), AudioSoundscapeManager.listImportedAudios(ctx).map { it.name })
        // Now only the search field takes text. "rain" matches nothing after the rename, so the
        // storm row disappears; "sto" brings it back, so its delete button can be reached.
        rule.onNode(hasSetTextAction()).performTextInput("rain")
        waitFor { rule.onAllNodesWithTag("audio_item_storm").fetchSemanticsNodes().isEmpty() }
        rule.onNode(hasSetTextAction()).performTextReplacement("sto")
        tap("audio_delete_button")
        rule.onNodeWithText("Delete").performClick()
        waitFor { AudioSoundscapeManager.listImportedAudios(ctx).isEmpty() }
    }

    /**
     * A FolderDocumentsProvider serves the cache folder backups as a document tree. That folder is
     * both the automatic backup target and where export.zip is created. The test then exports,
     * empties the database, restores from the export, feeds a text file to restore to get an
     * error, and finally shares.
     */
    @Test
    fun backupToFolderExportRestoreRejectAndShare() {
        val dir = File(ctx.cacheDir, "backups").apply { deleteRecursively(); mkdirs() }
        // The provider must be registered before the app resolves the tree URI.
        Robolectric.buildContentProvider(FolderDocumentsProvider::class.java).create(FolderDocumentsProvider.providerInfo(ctx))
        val tree = FolderDocumentsProvider.treeUriFor(dir)
        habit("Backed up")
        settings("data")
        item("setup_backup_button")
        tap("backup_pick_folder_button")
        pick(tree)
        waitFor { vm.backupFolderUri.value == tree.toString() }
        // Choosing the folder is expected to enqueue the unique DailyBackupWork.
        assertTrue(WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("DailyBackupWork").get().isNotEmpty())
        tap("backup_now_button")
        waitFor { rule.onAllNodesWithText("Backup created successfully! 🎉").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(dir.listFiles()!!.any { it.name.endsWith(".zip") })

        // Creates export.zip in the tree's root document, so the export has a writable document
        // URI to be picked.
        val export = DocumentsContract.createDocument(ctx.contentResolver, DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree)), "application/zip", "export.zip")!!
        item("export_backup_button")
        pick(export)
        waitFor { vm.syncStatus.value == "Backup file saved successfully! 🎉" }
        // After clearing, the habit seen after restore can only come from export.zip.
        runBlocking { dao.clearAll() }
        item("restore_backup_button")
        pick(export)
        waitFor { runBlocking { dao.getAllHabitsRaw() }.map { it.name } == listOf("Backed up") }

        item("restore_backup_button")
        // notes.txt holds plain text and is not a backup, which drives the invalid-format path.
        pick(Uri.fromFile(file("notes.txt", "hello".toByteArray())))
        waitFor { rule.onAllNodesWithText("Invalid backup format", substring = true).fetchSemanticsNodes().isNotEmpty() }
        item("share_backup_button")
        // The chooser may start after the tap returns, so the queue of started activities is
        // polled.
        waitFor { Intent.ACTION_CHOOSER in startedActions() }
    }

    /**
     * The ZIP holds a Habits.csv with two habits and a Checkmarks.csv with one column per habit.
     * The preview counts 3 entries: only the three cells holding 2 are expected to become logs,
     * and Run's 0 on the later day is left out. Run's 3 repetitions in 7 days are expected as
     * TIMES_WEEKLY. Meditate is switched to the second type option, NUMBER, before the habits are
     * added.
     */
    @Test
    fun loopExportIsAnalysedPreviewedEditedAndAdded() {
        val zip = File(ctx.cacheDir, "loop.zip")
        ZipOutputStream(zip.outputStream()).use { z ->
            mapOf(
                "Habits.csv" to "Position,Name,Question,Description,NumRepetitions,Interval,Color\n001,Meditate,,,1,1,#FF8F00\n002,Run,,,3,7,2\n",
                "Checkmarks.csv" to "Date,Meditate,Run\n2026-01-02,2,0\n2026-01-01,2,2\n"
            ).forEach { (name, text) -> z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()) }
        }
        settings("data")
        item("csv_import_button")
        pick(Uri.fromFile(zip))
        // Waiting for the second preview row confirms both habits were parsed before the counts
        // are read.
        tag("csv_preview_habit_1")
        rule.onNodeWithText("2 habits, 3 entries", substring = true).assertExists()
        tap("csv_preview_habit_0")
        tag("import_edit_type_1").performScrollTo().performClick()
        rule.onNodeWithText("Save").performScrollTo().performClick()
        // The edit changes the preview state; only the add button writes habits to the database.
        waitFor { vm.csvPreviewState.value?.habits?.first()?.type == "NUMBER" }
        tap("csv_import_add_button")
        waitFor { runBlocking { dao.getAllHabitsRaw() }.size == 2 }
        val habits = runBlocking { dao.getAllHabitsRaw() }.associateBy { it.name }
        assertEquals(listOf("NUMBER", "TIMES_WEEKLY"), listOf(habits["Meditate"]!!.type, habits["Run"]!!.frequency))
        assertEquals(3, runBlocking { dao.getAllLogsRaw() }.size)
    }

    /**
     * The folder is written directly through FolderStorageHelper, so the wipe must clear folder
     * storage as well as both tables.
     */
    @Test
    fun wipeAllDataEmptiesHabitsLogsAndFolders() {
        val id = habit("Read")
        runBlocking { dao.insertLog(HabitLog(habitId = id, date = today, value = -2f)) }
        FolderStorageHelper.saveFolders(ctx, listOf(HabitFolder(id = 1, name = "Morning")))
        settings("data")
        item("wipe_all_data_button")
        tap("wipe_confirm_button")
        waitFor { runBlocking { dao.getAllHabitsRaw().isEmpty() && dao.getAllLogsRaw().isEmpty() } && FolderStorageHelper.loadFolders(ctx).isEmpty() }
    }

    /**
     * Uses the top settings list with no category. The intent is checked only for ACTION_VIEW and
     * an https address.
     */
    @Test
    fun supportLinkOpensTheBrowser() {
        settings()
        item("support_kofi_button")
        val intent = shadowOf(ctx as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.startsWith("https://"))
    }
}
