/*
 * Shows a short toast about a streak badge when invoked: an unlocked message with the badge title
 * and target days, or a locked one that also gives longestStreak. Each message passes language
 * plus German, Georgian, Chinese and English variants to tr.
 */
package com.example.ui.screens.profile

import com.example.tr

private class StreakToastAction(
    private val isUnlocked: Boolean,
    private val context: android.content.Context,
    private val language: String,
    private val badgeTitle: String,
    private val target: Int,
    private val longestStreak: Int
) : () -> Unit {
    override fun invoke() {
        // The flag, fixed at construction, alone picks the branch.
        if (isUnlocked) {
            android.widget.Toast.makeText(
                context,
                tr(
                    language,
                    "Freigeschaltet: $badgeTitle ($target Tage)!",
                    "განბლოკილია: $badgeTitle ( $target დღე)!",
                    "已解锁：$badgeTitle（达成 $target 天）！",
                    "Unlocked: $badgeTitle ($target days)!"
                ),
                android.widget.Toast.LENGTH_SHORT
            ).show()
        } else {
            // For target 30 and longestStreak 12 the English variant reads "Locked: <badgeTitle>
            // (30 days required, current: 12)".
            android.widget.Toast.makeText(
                context,
                tr(
                    language,
                    "Noch gesperrt: $badgeTitle ($target Tage benötigt, aktuell: $longestStreak)",
                    "ჩაკეტილი: $badgeTitle (საჭიროა $target დღე, მიმდინარე: $longestStreak )",
                    "未解锁：$badgeTitle（需达成 $target 天，当前：$longestStreak 天）",
                    "Locked: $badgeTitle ($target days required, current: $longestStreak)"
                ),
                android.widget.Toast.LENGTH_SHORT
            ).show()
        }
    }
}
