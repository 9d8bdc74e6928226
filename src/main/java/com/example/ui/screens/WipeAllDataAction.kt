/*
 * Wipes all data through the view model, then clears the confirmation flag and shows a short toast
 * in the chosen language.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.wipeAllData

internal class WipeAllDataAction(
    private val viewModel: HabitsViewModel,
    private val context: Context,
    private val language: String,
    private val showWipeConfirm: MutableState<Boolean>
) : () -> Unit {
    /**
     * If wipeAllData throws, the steps below never run and the flag keeps its value.
     */
    override fun invoke() {
        viewModel.wipeAllData()
        showWipeConfirm.value = false
        Toast.makeText(context, tr(language, "Alle Daten gelöscht", "ყველა მონაცემი წაშლილია", "所有数据已清空", "All data wiped"), Toast.LENGTH_SHORT).show()
    }
}
