/*
 * Click-style callback that shows a short toast for a streak badge: a congratulation when it is
 * unlocked, or the required days and the current longest streak when it is locked. Every value is
 * captured at construction, so the message reflects the state when the callback was built, not
 * when it runs.
 */
package com.example.ui.screens.profile

import android.content.Context
import android.widget.Toast
import com.example.tr

internal class HabitStreakToast(
    private val isUnlocked: Boolean,
    private val context: Context,
    private val language: String,
    private val badgeTitle: String,
    private val target: Int,
    private val longestStreak: Int
) : () -> Unit {
    override fun invoke() {
        if (isUnlocked) {
            // The same message is passed in five languages to tr, together with the language code.
            Toast.makeText(context, tr(
                language,
                "Freigeschaltet: $badgeTitle ($target Tage)!",
                "განბლოკილია: $badgeTitle ($target დღე)!",
                "已解锁：$badgeTitle（达成 $target 天）！",
                "Unlocked: $badgeTitle ($target days)!",
                "Débloqué : $badgeTitle ($target jours) !"
            ), Toast.LENGTH_SHORT).show()
        } else {
            // Example: with target 30 and longestStreak 12, the English variant reads "Locked: X
            // (30 days required, current: 12)".
            Toast.makeText(context, tr(
                language,
                "Noch gesperrt: $badgeTitle ($target Tage benötigt, aktuell: $longestStreak)",
                "ჩაკეტილი: $badgeTitle (საჭიროა $target დღე, მიმდინარე: $longestStreak)",
                "未解锁：$badgeTitle（需达成 $target 天，当前：$longestStreak 天）",
                "Locked: $badgeTitle ($target days required, current: $longestStreak)",
                "Verrouillé : $badgeTitle ($target j requis, actuel : $longestStreak)"
            ), Toast.LENGTH_SHORT).show()
        }
    }
}
