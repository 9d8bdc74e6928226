/*
 * Shows the explanation for milestone rewards by filling the shared explanation state with a
 * localized title and body.
 */
package com.example.ui.screens

import com.example.tr

internal class ShowMilestoneRewardsExplanationAction(private val language: String, private val activeExplanation: androidx.compose.runtime.MutableState<Pair<String, String>?>) : () -> Unit {
    override fun invoke() {
        // Title and body each pass four translations to tr in the same order, German, Georgian,
        // Chinese, then English, so a new language must be added to both calls alike.
        activeExplanation.value = tr(language, "Meilenstein-Belohnungen", "Milestone ჯილდოები", "里程碑奖励", "Milestone Rewards") to tr(language, "Verknüpfe Belohnungen direkt mit Erfolgen (z.B. 30 Tage Streak = Massage oder neues Buch). Sobald du den Meilenstein erreichst, wird dir die Belohnung freigeschaltet!", "დააკავშირეთ ჯილდოები მიღწევებთან. როდესაც მიაღწევთ ეტაპს, ჯილდო განბლოკილია!", "将奖励直接与成就关联（如达到 30 天连续打卡 = 奖励自己一次按摩或一本新书）。一旦达到里程碑，奖励即刻解锁！", "Link rewards directly to milestones (e.g., 30-day streak = get a massage or buy a book). Once you hit the milestone, your reward is unlocked!")
    }
}
