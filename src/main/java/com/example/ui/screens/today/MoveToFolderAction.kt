package com.example.ui.screens.today

import com.example.data.HabitFolder

// Moves the habit into the given folder, then closes the sheet.
fun moveToFolderAction(
    onMoveToFolder: (Int?) -> Unit,
    folder: HabitFolder,
    onDismiss: () -> Unit
): () -> Unit = {
                                onMoveToFolder(folder.id)
                                onDismiss()
                            }
