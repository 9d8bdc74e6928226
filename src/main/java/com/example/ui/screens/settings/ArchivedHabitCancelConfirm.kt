/*
 * Cancels a pending deletion by nulling the shared state, which leaves the habit itself untouched.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState
import com.example.data.Habit

fun archivedHabitCancelConfirm(
    showDeleteConfirmInArchive: MutableState<Habit?>,
): () -> Unit = { showDeleteConfirmInArchive.value = null }
