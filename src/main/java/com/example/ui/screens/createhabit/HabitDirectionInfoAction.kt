/*
 * Builds a localized title and body explaining the build-versus-quit habit direction, and passes
 * both to a caller-supplied dialog callback each time it is invoked.
 */
package com.example.ui.screens.createhabit

import com.example.tr

internal class HabitDirectionInfoAction(
    private val onShowInfoDialog: (String, String) -> Unit,
    private val language: String,
) {
    /**
     * Both strings are recomputed from the stored language on every call, and the callback
     * receives the title first, then the description.
     */
    operator fun invoke() {
        val title = tr(
            language,
            "Gewohnheits-Richtung",
            "მიზნის მიმართულება",
            "目标方向",
            "Habit Direction",
            "Direction de l'habitude",
        )
        // Each variant puts its two bullet points apart with two newlines, leaving a blank line
        // between them.
        val desc = tr(
            language,
            "• Aufbauen: Positive Gewohnheiten entwickeln (z. B. Lesen, Sport, Wasser trinken).\n\n• Abgewöhnen: Laster reduzieren oder stoppen (z. B. Rauchen, Zucker, Social Media).",
            "• აშენება: დადებითი ჩვევების განვითარება.\n\n• თავის დანებება: არასასურველი ჩვევების შემცირება ან შეწყვეტა.",
            "• 养成：培养积极的好习惯。\n\n• 戒除：减少或戒掉坏习惯。",
            "• Build: Develop positive habits (e.g. reading, exercise, water).\n\n• Quit: Reduce or break unwanted habits (e.g. smoking, sugar).",
            "• Construire : développer de bonnes habitudes.\n\n• Arrêter : réduire ou cesser une mauvaise habitude.",
        )
        onShowInfoDialog(title, desc)
    }
}
