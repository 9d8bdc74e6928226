/*
 * Confirms deletion of the habit held in the shared confirmation state: it deletes the habit
 * through the view model, closes the dialog and shows a short toast.
 */
package com.example.ui.screens.settings

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.Habit
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.deleteHabit

internal class ArchivedHabitsDeleteClick(
    private val viewModel: HabitsViewModel,
    private val context: Context,
    private val language: String,
    private val showDeleteConfirmInArchive: MutableState<Habit?>,
) : () -> Unit {
    override fun invoke() {
        // The state must hold a habit when this runs; a null value throws here before anything is
        // deleted.
        viewModel.deleteHabit(showDeleteConfirmInArchive.value!!)
        showDeleteConfirmInArchive.value = null
        Toast.makeText(context, tr(language, "Gewohnheit gelöscht", "ჩვევა წაშლილია", "习惯已删除", "Habit deleted"), Toast.LENGTH_SHORT).show()
    }
}
