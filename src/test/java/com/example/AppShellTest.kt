/*
 * Starts the app without onboarding and walks it end to end: one test goes through onboarding into
 * the tabs, and the other breaks a stored setting and checks the repair screen.
 */
package com.example

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AppShellTest : AppTest(onboarded = false) {
    @Test
    fun firstStartShowsOnboardingThenTheShellWithItsTabs() {
        repeat(4) { tap("btn_onboarding_next") }
        tap("btn_game_mode_free")
        tap("btn_onboarding_next")
        waitFor { vm.hasOnboarded.value }
        assertEquals("FREE", vm.gameMode.value)

        tag("today_empty_state")
        habit("Read")
        waitFor { vm.allHabits.value.isNotEmpty() }
        tap("tab_STATS")
        shown(hasText("Read"))
        tap("tab_PROFILE")
        tag("btn_edit_profile")
        tap("btn_add_habit_nav")
        tag("habit_name_input")
        assertNull(vm.editingHabit.value)
    }

    @Test
    fun aStartThatFailsShowsTheRepairScreenWhoseResetStartsTheApp() {
        rule.onNodeWithText("App-Selbstreparatur aktiv").assertExists()
        rule.onNodeWithText("Einstellungen reparieren (Daten behalten)").performClick()
        tag("today_empty_state")
    }

    override fun beforeLaunch() {
        // Keyed on the test method's name, so only the repair test stores a String under
        // dark_mode_enabled before the activity starts.
        if (name.methodName.startsWith("aStartThatFails")) {
            ctx.getSharedPreferences("habit_app_prefs", android.content.Context.MODE_PRIVATE).edit().putString("dark_mode_enabled", "broken").commit()
        }
    }

    /**
     * Order -1 runs this rule ahead of the setup rule, so name.methodName is already filled in
     * when setup calls beforeLaunch.
     */
    @get:org.junit.Rule(order = -1)
    val name = org.junit.rules.TestName()
}
