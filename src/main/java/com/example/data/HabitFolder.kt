/*
 * Immutable folder record; updatedAt defaults to the current epoch milliseconds at construction,
 * and copy() keeps it unless reassigned.
 */
package com.example.data

data class HabitFolder(
    val id: Int = 0,
    val name: String = "",
    val icon: String = "folder",
    val color: String = "purple",
    val isCollapsed: Boolean = false,
    val sortOrder: Int = 0,
    val syncUuid: String = "",
    val updatedAt: Long = System.currentTimeMillis()
)
