/*
 * Derives an item key from the folder id alone, ignoring the position argument.
 */
package com.example.ui.screens

import com.example.data.HabitFolder

private object FolderKey : (Int, HabitFolder) -> Any {
        override fun invoke(p1: Int, folder: HabitFolder): Any {
            return "folder_${folder.id}"
        }
    }
