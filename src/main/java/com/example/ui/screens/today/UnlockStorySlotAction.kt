/*
 * Requests one more unlocked story slot by setting the view model's count to the constructed value
 * plus one.
 */
package com.example.ui.screens.today

import com.example.ui.HabitsViewModel
import com.example.ui.setUnlockedStorySlots

internal class UnlockStorySlotAction(
    private val viewModel: HabitsViewModel,
    private val unlockedStorySlots: Int,
) : () -> Unit {
    /**
     * The count is captured at construction, so with 3 every call sets 4; repeated calls do not
     * keep adding.
     */
    override fun invoke() = viewModel.setUnlockedStorySlots(unlockedStorySlots + 1)
}
