package com.example.ui.screens.today

// Closes the sheet, then starts creating a new folder for the habit.
fun createFolderAndMoveAction(
    onDismiss: () -> Unit,
    onCreateFolderAndMove: () -> Unit
): () -> Unit = {
                            onDismiss()
                            onCreateFolderAndMove()
                        }
