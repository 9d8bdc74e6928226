/*
 * Builds the localized title and explanation of the habit frequency options and hands both strings
 * to an injected info-dialog callback when invoked as a no-argument function.
 */
package com.example.ui.screens.createhabit

import com.example.tr

/**
 * Implements () -> Unit so an instance can be passed wherever a plain click handler is expected,
 * and the stored language is forwarded unchanged to tr for both strings.
 */
internal class FrequencyInfoAction(
    private val onShowInfoDialog: (String, String) -> Unit,
    private val language: String
) : () -> Unit {
    /**
     * Each call runs tr again, so the text always follows the language captured at construction.
     */
    override fun invoke() {
        // The title goes first and the body second, and tr receives four variants for each string
        // in the same fixed order.
        onShowInfoDialog(
            tr(language, "Häufigkeit & Zeitfenster", "სიხშირე და დროის ფანჯარა", "频率与时间窗口", "Frequency & Time Windows"),
            tr(language,
                "• Täglich: Du möchtest jeden einzelnen Tag aktiv werden.\n\n• X mal/Woche (Rollierendes 7-Tage-Fenster): Schaut immer auf die jeweils letzten 7 Tage. Verhindert den 'Montags-Schock', sodass deine Erfolge vom Wochenende nicht montags verpuffen.\n\n• X mal/Monat (Rollierendes 30-Tage-Fenster): Schaut kontinuierlich auf deine letzten 30 Tage. Dadurch wirst du durch kurze Monate (z. B. Februar mit 28 Tagen) niemals benachteiligt und dein Fortschritt bleibt auch am 1. eines Monats voll erhalten!\n\n• Intervall: Alle N Tage aktiv (z. B. alle 3 Tage).\n\n• Feste Tage: Ausgewählte Wochentage (z. B. jeden Dienstag & Donnerstag).",
                "• Daily: Active every single day.\n\n• Weekly: Rolling 7-day window.\n\n• Monthly: Rolling 30-day window (Loop style).\n\n• Interval: Every N days.\n\n• Exact Days: Selected weekdays.",
                "• 每日：每天执行。\n\n• 每周 X 次：滚动 7 天窗口。\n\n• 每月 X 次：滚动 30 天窗口，避免二月等天数差异与月初归零。\n\n• 间隔周期：每 N 天一次。\n\n• 指定星期：固定星期几执行。",
                "• Daily: Active every single day.\n\n• X times/Week: Rolling 7-day window. Evaluates your completion across the last 7 days continuously without resetting on Monday morning.\n\n• X times/Month: Rolling 30-day window. Evaluates your consistency across the last 30 days. No penalties for short months (like February) and no abrupt resets on the 1st of the month!\n\n• Interval: Repeats every N days (e.g. every 3 days).\n\n• Exact Days: Scheduled on specific days of the week (e.g. Mon, Wed, Fri)."
            )
        )
    }
}
