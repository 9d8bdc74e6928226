/*
 * Runs WebDAV sync against a real server named by WEBDAV_URL, each test in a fresh collection
 * under it. It checks both the app's stored settings and the sync ZIP the app leaves on the
 * server. send() talks to the server directly with Basic auth, remote() reads the JSON out of the
 * uploaded ZIP, and runSyncNowWork() taps the sync button and releases the queued work. online()
 * reports a Wi-Fi internet connection before each test. One test uses a local HTTP server that
 * fails every download, and the last writes notes into a document-tree folder.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.data.sync.SyncResult
import com.example.data.sync.WebDavSyncManager
import com.example.data.sync.WebDavSyncPreferences
import com.example.stubs.FolderDocumentsProvider
import com.example.ui.screens.settings.CameraFrameStandIn
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipInputStream

class SyncTest : AppTest() {
    /**
     * Read on each use; checkNotNull fails with this message when the variable is missing.
     */
    private val server: String get() = checkNotNull(System.getenv("WEBDAV_URL")) { "WEBDAV_URL is not set: start the WebDAV server as .ci/run does" }
    private val http = HttpClient.newHttpClient()
    /**
     * Sent as the Authorization header on every direct request, for the same account the tests
     * give the app.
     */
    private val auth = "Basic " + Base64.getEncoder().encodeToString("habits:secret".toByteArray())

    /** A WebDAV home of this test's own on the server. */
    private val home by lazy {
        "${server.trimEnd('/')}/home${System.nanoTime()}/".also { send("MKCOL", it) }
    }

    /**
     * Sends any method without a body and keeps the whole response in memory. home calls it once
     * with MKCOL on first use, and its nanoTime suffix keeps each test's collection apart.
     */
    private fun send(method: String, url: String) =
        http.send(HttpRequest.newBuilder(URI(url)).header("Authorization", auth).method(method, HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofByteArray())

    @Before
    fun online() {
        // The capabilities are set on the current active network and report internet over Wi-Fi,
        // so connectivity checks see the device online.
        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun leaveSingletonsAsFound() {
        // Only the QR test sets a frame; clearing it keeps later tests from seeing it.
        CameraFrameStandIn.frame = null
        runBlocking { dao.clearAll() }
    }

    private fun settings(category: String) {
        tap("tab_PROFILE")
        tap("btn_profile_settings")
        item("settings_category_$category")
    }

    private fun item(t: String) {
        tag("settings_list").performScrollToNode(hasTestTag(t))
        tap(t)
    }

    /** The JSON inside the sync ZIP on the server; null while there is none (or it is being replaced). */
    private fun remote(): JSONObject? = runCatching {
        val response = send("GET", "${home}habits_sync/habits_sync.zip")
        // Any status other than 200 yields null, such as a 404 before the first upload.
        if (response.statusCode() != 200) return null
        // The first entry whose name ends in .json is read. If there is none, first() throws, and
        // runCatching turns that, like a half-written ZIP, into null, so waitFor polls again.
        ZipInputStream(response.body().inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.first { it.name.endsWith(".json") }
            JSONObject(zip.readBytes().decodeToString())
        }
    }.getOrNull()

    /**
     * Reads one string field from each object in the named array; a missing array gives an empty
     * list instead of failing.
     */
    private fun JSONObject.values(key: String, field: String) = optJSONArray(key)?.let { a -> (0 until a.length()).map { a.getJSONObject(it).optString(field) } }.orEmpty()

    private fun runSyncNowWork() {
        item("sync_now_button")
        // single() asserts that the tap enqueued exactly one WebDavScheduledSyncWork.
        val work = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("WebDavScheduledSyncWork").get().single()
        // The test WorkManager holds the work until its constraints are marked met; this lets it
        // run now.
        WorkManagerTestInitHelper.getTestDriver(ctx)!!.setAllConstraintsMet(work.id)
    }

    /**
     * The QR payload carries the user, the password and the server. The test waits for the user
     * name to show as the sign that the scan filled the form. After a successful sync the password
     * is replaced, and a second sync must leave an error log naming status 401.
     */
    @Test
    fun webDavSetUpFromQrCodeTestsConnectsSyncsAndLogsAWrongPassword() {
        val matrix = QRCodeWriter().encode("nc://login/user:habits&password:secret&server:$home", BarcodeFormat.QR_CODE, 240, 240)
        CameraFrameStandIn.frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).apply {
            // Pixel i sits at x = i % 240 and y = i / 240. Set modules become opaque black, and
            // the rest become -1, which is opaque white.
            setPixels(IntArray(240 * 240) { if (matrix[it % 240, it / 240]) 0xFF000000.toInt() else -1 }, 0, 240, 0, 0, 240, 240)
        }
        habit("Read")
        settings("data")
        item("setup_webdav_button")
        item("scan_nextcloud_qr_card")
        waitFor { rule.onAllNodesWithText("habits").fetchSemanticsNodes().isNotEmpty() }
        item("test_connection_button")
        waitFor { rule.onAllNodesWithText("✓", substring = true).fetchSemanticsNodes().isNotEmpty() }
        item("save_webdav_config_button")
        waitFor { WebDavSyncPreferences.isConfigured(ctx) }
        // Trailing slashes are trimmed on both sides, so the check holds whether or not the app
        // stores the URL with one.
        assertEquals(listOf(home.trimEnd('/'), "habits", "secret"), listOf(WebDavSyncPreferences.getServerUrl(ctx).trimEnd('/'), WebDavSyncPreferences.getUsername(ctx), WebDavSyncPreferences.getPassword(ctx)))
        runSyncNowWork()
        waitFor { remote()?.values("habits", "name") == listOf("Read") }

        // The password field is still on screen after the earlier save.
        tag("webdav_password_input").performTextReplacement("wrong")
        item("save_webdav_config_button")
        waitFor { WebDavSyncPreferences.getPassword(ctx) == "wrong" }
        runSyncNowWork()
        waitFor { WebDavSyncPreferences.getLastSyncErrorLog(ctx).isNotBlank() }
        // The error-log button is reached by going back and reopening the WebDAV setup.
        tap("settings_back_button")
        item("setup_webdav_button")
        item("view_error_log_button")
        rule.onNodeWithTag("sync_error_log_text").assertExists()
        assertTrue(WebDavSyncPreferences.getLastSyncErrorLog(ctx).contains("401"))
    }

    /**
     * A direct sync first uploads Remote. The local database is then emptied and Local is created,
     * so the next sync must merge: both habits are expected locally and on the server. Ticking
     * Local must sync by itself through WebDavChangeSyncWork, without the button. The third tap
     * clears the log, which must vanish from the server and leave a tombstone keyed by the habit's
     * syncUuid and today's date.
     */
    @Test
    fun changesSyncThemselvesMergeTheRemoteCopyAndLeaveTombstones() {
        WebDavSyncPreferences.setServerUrl(ctx, home)
        WebDavSyncPreferences.setUsername(ctx, "habits")
        WebDavSyncPreferences.setPassword(ctx, "secret")
        habit("Remote")
        assertTrue(runBlocking { WebDavSyncManager.sync(ctx, true) } is SyncResult.Success)
        // Only the local copy is emptied; the server still holds Remote.
        runBlocking { dao.clearAll() }
        val id = habit("Local")
        tap("habit_card_$id")
        waitFor { remote()?.values("logs", "habitName") == listOf("Local") }
        assertTrue(WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("WebDavChangeSyncWork").get().isNotEmpty())
        assertEquals(setOf("Local", "Remote"), runBlocking { dao.getAllHabitsRaw() }.map { it.name }.toSet())
        assertEquals(setOf("Local", "Remote"), remote()!!.values("habits", "name").toSet())

        tap("habit_card_$id")
        // The second tap writes -1f; the server copy is not checked in between.
        waitFor { logValue(id) == -1f }
        tap("habit_card_$id")
        waitFor { logValue(id) == null && remote()?.values("logs", "habitName")?.isEmpty() == true }
        val uuid = runBlocking { dao.getHabitByIdSuspend(id)!!.syncUuid }
        assertTrue("${uuid}_$today" in remote()!!.values("tombstones", "key"))
    }

    /**
     * The local server answers every GET with 503 and every other request with 201, counting the
     * PUTs. ServerError with no PUT means a failed download is not followed by an upload that
     * would replace the server's copy.
     */
    @Test
    fun aServerErrorOnTheDownloadLeavesTheRemoteCopyAlone() {
        val puts = AtomicInteger()
        // Port 0 lets the system pick a free port, which is read back from failing.address.
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                if (ex.requestMethod == "PUT") puts.incrementAndGet()
                // A length of -1 sends no response body.
                ex.sendResponseHeaders(if (ex.requestMethod == "GET") 503 else 201, -1)
                ex.close()
            }
            start()
        }
        try {
            WebDavSyncPreferences.setServerUrl(ctx, "http://127.0.0.1:${failing.address.port}/")
            WebDavSyncPreferences.setUsername(ctx, "habits")
            WebDavSyncPreferences.setPassword(ctx, "secret")
            habit("Read")
            assertTrue(runBlocking { WebDavSyncManager.sync(ctx, true) } is SyncResult.ServerError)
            assertEquals(0, puts.get())
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port open.
            failing.stop(0)
        }
    }

    /**
     * The vault is a cache folder served as a document tree. Today's note must contain the habits
     * header and the habit's name. The 30-day run must leave at least 30 notes, the oldest dated
     * 29 days ago, which is today plus 29 earlier days.
     */
    @Test
    fun obsidianVaultGetsTodaysNoteAndTheLastThirtyDays() {
        val vault = File(ctx.cacheDir, "vault").apply { deleteRecursively(); mkdirs() }
        Robolectric.buildContentProvider(FolderDocumentsProvider::class.java).create(FolderDocumentsProvider.providerInfo(ctx))
        // Started 40 days ago, so all 30 days fall after the habit's start.
        habit("Stretch", daysAgo = 40)
        settings("data")
        item("setup_obsidian_button")
        item("obsidian_vault_folder_button")
        val activity = shadowOf(rule.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(FolderDocumentsProvider.treeUriFor(vault)))
        item("obsidian_sync_today_button")
        val note = File(vault, "$today.md")
        waitFor { note.exists() && note.readText().let { "> [!check] **Habits**" in it && "Stretch" in it } }
        item("obsidian_sync_30days_button")
        waitFor { vault.list()!!.count { it.endsWith(".md") } >= 30 }
        assertTrue(File(vault, "${daysAgo(29)}.md").exists())
    }
}
