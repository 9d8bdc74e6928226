/*
 * Handles the add-habit action. In STORY game mode, when non-archived habits already fill the
 * unlocked story slots, it shows the locked-slot dialog. Otherwise it clears the editing habit and
 * opens the CREATE route single-top.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.example.data.Habit
import com.example.ui.HabitsViewModel

class HandleAddHabitAction(
    private val viewModel: HabitsViewModel,
    private val navController: NavHostController,
    private val allHabitsForPopup: State<List<Habit>>,
    private val gameMode: State<String>,
    private val unlockedStorySlots: State<Int>,
    private val showStorySlotLockedDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val activeCount = allHabitsForPopup.value.count { !it.isArchived }
        // With 3 slots unlocked and 3 active habits, 3 >= 3 blocks creation; archived habits are
        // not counted, and other game modes never block.
        if (gameMode.value == "STORY" && activeCount >= unlockedStorySlots.value) {
            showStorySlotLockedDialog.value = true
        } else {
            viewModel.setEditingHabit(null)
            navController.navigate("CREATE", CreateHabitNavOptions)
        }
    }
}
