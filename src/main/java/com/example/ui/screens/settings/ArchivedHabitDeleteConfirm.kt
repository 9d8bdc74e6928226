/*
 * Builds the confirm action for a pending permanent deletion. It deletes the habit held in the
 * shared state, clears that state, then shows a short toast whose text tr picks by language.
 */
package com.example.ui.screens.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.Habit
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.deleteHabit

/**
 * Invoke this only while the state holds a habit, as set by the item's delete button; otherwise !!
 * throws. The state is cleared after the delete call, so the value is read first.
 */
fun archivedHabitDeleteConfirm(
    viewModel: HabitsViewModel,
    context: Context,
    language: String,
    showDeleteConfirmInArchive: MutableState<Habit?>,
): () -> Unit = {
    viewModel.deleteHabit(
        showDeleteConfirmInArchive.value!!,
    )
    showDeleteConfirmInArchive.value = null
    Toast
        .makeText(
            context,
            tr(language, "Gewohnheit gelöscht", "ჩვევა წაშლილია", "习惯已删除", "Habit deleted"),
            Toast.LENGTH_SHORT,
        ).show()
}
