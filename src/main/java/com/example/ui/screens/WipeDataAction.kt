/*
 * Wipe-confirm action: clears all data through the view model, closes the confirmation dialog,
 * then shows a short toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.wipeAllData

internal class WipeDataAction(
    private val viewModel: HabitsViewModel,
    private val context: Context,
    private val language: String,
    private val showWipeConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.wipeAllData()
        showWipeConfirm.value = false
        // Passes tr four translated messages with the language, shown via the captured Context.
        Toast.makeText(context, tr(language, "Alle Daten gelöscht", "ყველა მონაცემი წაშლილია", "所有数据已清空", "All data wiped"), Toast.LENGTH_SHORT)
            .show()
    }
}
