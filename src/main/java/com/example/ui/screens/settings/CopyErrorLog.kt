/*
 * Copies the detailed connection-test log from shared state to the system clipboard as plain text,
 * then shows a short toast whose text comes from tr with the current lang.
 */
package com.example.ui.screens.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.tr

class CopyErrorLog(
    private val context: Context,
    private val lang: String,
    private val detailedTestLogDelegate: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is fixed, and the copied text is whatever the log state holds when the
        // copy is triggered.
        clipboard.setPrimaryClip(ClipData.newPlainText("WebDAV Error Log", detailedTestLogDelegate.value))
        Toast.makeText(context, tr(lang, "Kopiert!", "\u10d9\u10dd\u10de\u10d8\u10e0\u10d4\u10d1\u10e3\u10da\u10d8\u10d0!", "\u5df2\u590d\u5236\uff01", "Copied!", "Copi\u00e9 !"), Toast.LENGTH_SHORT).show()
    }
}
