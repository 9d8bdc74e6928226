package com.example.launch

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.Gravity
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.data.sync.WebDavSyncPreferences
import com.example.stubs.FolderDocumentsProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The host's part of starting the app (build-support/start.sh runs it): registers the stand-ins,
 * starts com.example.MainActivity with the given intent, prints the screen's semantics tree and
 * writes a screenshot: the activity's window with the app's dialog and sheet windows over it.
 * Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        Robolectric.buildContentProvider(FolderDocumentsProvider::class.java).create(FolderDocumentsProvider.providerInfo(ctx))
        FolderDocumentsProvider.treeUriFor(File(System.getProperty("launch.folder", "target/launch/documents")))
        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        System.getProperty("launch.webdav.url")?.let { url ->
            WebDavSyncPreferences.setServerUrl(ctx, url)
            WebDavSyncPreferences.setUsername(ctx, System.getProperty("launch.webdav.user", ""))
            WebDavSyncPreferences.setPassword(ctx, System.getProperty("launch.webdav.password", ""))
        }
        val intent = Intent(ctx, MainActivity::class.java)
        System.getProperty("launch.action")?.let { intent.action = it }
        System.getProperty("launch.habitId")?.let { intent.putExtra("com.example.widget.EXTRA_HABIT_ID", it.toInt()) }

        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            rule.waitForIdle()
            println(rule.onAllNodes(isRoot(), useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE))
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                view.draw(canvas)
                // Dialogs and sheets are windows of their own: each is drawn where its gravity puts
                // it on the screen (as the window manager does), over the dim it asks for behind it.
                WindowManagerGlobal.getInstance().windowViews.filter { it !== view && it.isShown }.forEach { window ->
                    val params = window.layoutParams as? WindowManager.LayoutParams
                    if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                        canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
                    }
                    val at = Rect()
                    Gravity.apply(params?.gravity ?: Gravity.CENTER, window.width, window.height, Rect(0, 0, view.width, view.height), params?.x ?: 0, params?.y ?: 0, at)
                    canvas.save()
                    canvas.translate(at.left.toFloat(), at.top.toFloat())
                    window.draw(canvas)
                    canvas.restore()
                }
                val out = File(System.getProperty("launch.screenshot", "target/launch/screen.png")).apply { parentFile?.mkdirs() }
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: ${out.absolutePath}")
            }
        }
    }
}
