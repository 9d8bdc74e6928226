/*
 * Builds the Material3 bottom bar with four slots: Today, the add-habit button, Stats and Profile.
 * Tabs report their route string ("TODAY", "STATS" or "PROFILE") through onTabSelected. A tab is
 * highlighted only when selectedTab equals its route exactly, case included. The add slot is never
 * selected and calls onAddHabitClick instead. All labels come from tr.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Today
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textSecondary

/** The tabs TODAY, STATS and PROFILE, with the + button for a new habit between them. */
@Composable
fun HabitBottomNavigation(
    selectedTab: String,
    onTabSelected: (String) -> Unit,
    onAddHabitClick: () -> Unit,
    language: String
) {
    NavigationBar(containerColor = appCard) {
        // A local helper gives each tab the shared violet and secondary colours and the test tag
        // "tab_<route>", for example "tab_STATS".
        @Composable
        fun tab(route: String, label: String, icon: androidx.compose.ui.graphics.vector.ImageVector) = NavigationBarItem(
            selected = selectedTab == route,
            onClick = { onTabSelected(route) },
            icon = { Icon(icon, contentDescription = null) },
            label = { Text(label) },
            modifier = Modifier.testTag("tab_$route"),
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = primaryViolet, selectedTextColor = primaryViolet,
                unselectedIconColor = textSecondary, unselectedTextColor = textSecondary,
                indicatorColor = primaryViolet.copy(alpha = 0.15f)
            )
        )
        tab("TODAY", tr(language, "Heute", "დღეს", "今天", "Today", "Aujourd'hui"), Icons.Default.Today)
        // The item and the floating button inside it both call onAddHabitClick, so a tap anywhere
        // in the slot starts habit creation.
        NavigationBarItem(
            selected = false,
            onClick = onAddHabitClick,
            icon = {
                FloatingActionButton(onClick = onAddHabitClick, containerColor = primaryViolet, contentColor = Color.White, modifier = Modifier.size(48.dp).testTag("btn_add_habit_nav")) {
                    // The button has no visible label, so its translated content description is
                    // what accessibility services announce.
                    Icon(Icons.Default.Add, contentDescription = tr(language, "Gewohnheit hinzufügen", "ჩვევის დამატება", "添加习惯", "Add habit", "Ajouter une habitude"))
                }
            }
        )
        // The call order sets the slot order. CreateFirstHabitArrowHint aims at the second of four
        // slots, so moving the add item would leave that hint pointing elsewhere.
        tab("STATS", tr(language, "Statistik", "სტატისტიკა", "统计", "Stats", "Stats"), Icons.Default.BarChart)
        tab("PROFILE", tr(language, "Profil", "პროფილი", "个人", "Profile", "Profil"), Icons.Default.Person)
    }
}
