/*
 * One milestone entry: numeric target, unlocked flag and display text.
 */
package com.example.ui.screens.stats

data class MilestoneItem(
    val target: Int,
    val isUnlocked: Boolean,
    val text: String
)
