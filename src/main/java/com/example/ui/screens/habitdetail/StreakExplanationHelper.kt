/*
 * Builds the text that explains how a habit's current or longest streak is counted. The text has a
 * paragraph for the habit's active frequency mode, then a fixed guide that covers every mode. The
 * two public builders differ only in the isLongest flag they pass to buildActiveHabitRule. Both
 * join that result to buildAllModesGuide. buildActiveHabitRule reads the habit's frequency, type
 * and flags in a fixed priority order. It passes five language variants, with the habit's target
 * or interval filled in, to tr along with the language. The object holds no fields, so these
 * functions keep no state between calls and can be called in any order.
 */
package com.example.ui.screens.habitdetail

import com.example.tr
import com.example.data.Habit
import com.example.data.PeriodicStreakCalculator
import com.example.data.getPeriodicTargetCount
import com.example.data.isCalendarPeriodicMode

object StreakExplanationHelper {

    /**
     * Returns the active mode's rule + all-modes guide for the CURRENT streak.
     */
    fun buildCurrentStreakExplanation(habit: Habit, language: String): String {
        // The "\n\n" separator leaves one blank line between the mode-specific rule and the
        // general guide; the longest-streak builder below uses the same layout.
        return buildActiveHabitRule(habit, language, false) + "\n\n" + buildAllModesGuide(language)
    }

    /**
     * Returns the active mode's rule + all-modes guide for the LONGEST streak.
     */
    fun buildLongestStreakExplanation(habit: Habit, language: String): String {
        return buildActiveHabitRule(habit, language, true) + "\n\n" + buildAllModesGuide(language)
    }

    /**
     * The when branches are tried top to bottom and the first match wins. A habit that
     * isPeriodicHabit accepts gets the periodic text whatever its other fields hold. A negative
     * habit reaches the quit text only if its frequency is neither INTERVAL nor SPECIFIC and it is
     * not periodic. Any habit that matches no branch falls through to the plain daily text.
     */
    private fun buildActiveHabitRule(habit: Habit, language: String, isLongest: Boolean): String {
        return when {
            PeriodicStreakCalculator.isPeriodicHabit(habit) -> {
                val isCalendar = isCalendarPeriodicMode(habit)
                val freq = habit.frequency
                // Fallback target handed to getPeriodicTargetCount: 3 for weekly, 15 for monthly,
                // and 50 for any other frequency, which includes a yearly one. Adding a new
                // periodic frequency means extending this table, the five label tables and the
                // rolling-day table below.
                val defaultTarget = when (freq) {
                    "TIMES_WEEKLY"  -> 3
                    "TIMES_MONTHLY" -> 15
                    else            -> 50
                }
                val targetCount = getPeriodicTargetCount(habit, defaultTarget)
                // NUMBER habits with isAggregateSum show the summed amount instead of a count. For
                // example, targetValue 5.0 with unit "km" gives "5 km", and targetValue 2.5 with a
                // blank unit gives "2.5". Every other periodic habit shows the resolved count,
                // such as "3x". In that case targetValue is not used.
                val targetText = if (habit.type == "NUMBER" && habit.isAggregateSum) {
                    // The value is treated as whole when x % 1f is 0: 10.0 % 1 = 0 gives "10", and
                    // 7.5 % 1 = 0.5 keeps "7.5". toInt() is only reached for whole values, so it
                    // drops no fraction.
                    val valFormatted = if (habit.targetValue % 1f == 0f) habit.targetValue.toInt().toString() else habit.targetValue.toString()
                    if (habit.unit.isNotBlank()) "$valFormatted ${habit.unit}" else valFormatted
                } else {
                    "${targetCount}x"
                }

                // Calendar mode describes fixed weeks, months or years. The other branch describes
                // a sliding window that ends on each day. isCalendarPeriodicMode alone makes this
                // choice.
                if (isCalendar) {
                    // Each when gives one period label per language, and each one maps any
                    // frequency other than weekly or monthly to the year wording. The labels are
                    // placed differently in each template: the Chinese one puts the label after 每
                    // and the target after that. So a label changed here must still read correctly
                    // where its template places it.
                    val freqDeRu = when (freq) { "TIMES_WEEKLY" -> "Kalenderwoche (Mo–So)"; "TIMES_MONTHLY" -> "Kalendermonat"; else -> "Kalenderjahr" }
                    val freqEnUs = when (freq) { "TIMES_WEEKLY" -> "calendar week (Mon–Sun)"; "TIMES_MONTHLY" -> "calendar month"; else -> "calendar year" }
                    val freqKaGe = when (freq) { "TIMES_WEEKLY" -> "კალენდარულ კვირაში"; "TIMES_MONTHLY" -> "კალენდარულ თვეში"; else -> "კალენდარულ წელში" }
                    val freqZhCn = when (freq) { "TIMES_WEEKLY" -> "自然周（周一至周日）"; "TIMES_MONTHLY" -> "自然月"; else -> "自然年" }
                    val freqFrFr = when (freq) { "TIMES_WEEKLY" -> "semaine calendaire (lun–dim)"; "TIMES_MONTHLY" -> "mois calendaire"; else -> "année calendaire" }

                    // isLongest chooses the all-time-record wording. Otherwise the text describes
                    // the current streak, including that it is kept while the running period can
                    // still be reached.
                    if (isLongest) {
                        // Every tr call in this file passes language first, then the texts in the
                        // same order: German, Georgian, Chinese, English, French. A new or edited
                        // text has to keep that position.
                        tr(
                            language,
                            "Aktiver Modus – Kalender-Ziel (${targetText} pro $freqDeRu):\nDeine längste Serie aus aufeinanderfolgenden aktiven Tagen über alle erfolgreich erfüllten Kalender-Zeiträume hinweg.",
                            "აქტიური რეჟიმი – კალენდარული მიზანი (${targetText} $freqKaGe):\nთქვენი ყველაზე გრძელი სერია ყველა წარმატებული კალენდარული პერიოდის აქტიური დღეებიდან.",
                            "当前模式——日历周期目标（每${freqZhCn} ${targetText}）：\n你所有成功达标的日历周期内连续有效天数的历史最高纪录。",
                            "Active mode – Calendar target (${targetText} per $freqEnUs):\nYour all-time record of consecutive active days across successfully completed calendar periods.",
                            "Mode actif – Objectif calendaire (${targetText} par $freqFrFr) :\nVotre record absolu de jours actifs consécutifs sur les périodes calendaires réussies."
                        )
                    } else {
                        // The current-streak variant stresses that every active day of a completed
                        // period is added. This matches the "+7 days for a completed week" example
                        // in the all-modes guide.
                        tr(
                            language,
                            "Aktiver Modus – Kalender-Ziel (${targetText} pro $freqDeRu):\nAlle aktiven Tage jedes erreichten Zeitraums zählen zur Serie. Solange dein Ziel im laufenden Zeitraum noch erreichbar ist, bleibt die bisherige Serie erhalten.",
                            "აქტიური რეჟიმი – კალენდარული მიზანი (${targetText} $freqKaGe):\nთითოეული შესრულებული პერიოდის ყველა აქტიური დღე ემატება სერიას. სანამ მიმდინარე პერიოდის მიზანი მიღწევადია, სერია არ წყდება.",
                            "当前模式——日历周期目标（每${freqZhCn} ${targetText}）：\n每个达标周期内的所有有效天数都会计入连续天数；只要当前周期仍有机会达成，原有连续记录就会保留。",
                            "Active mode – Calendar target (${targetText} per $freqEnUs):\nEvery active day of each completed period counts toward your streak. As long as the current period is still reachable, your existing streak stays intact.",
                            "Mode actif – Objectif calendaire (${targetText} par $freqFrFr) :\nTous les jours actifs de chaque période réussie comptent. Tant que la période en cours reste atteignable, votre série est préservée."
                        )
                    }
                } else {
                    // Window length shown in the rolling text: 7, 30, or 365 for any other
                    // frequency. Monthly uses a flat 30 days, not a calendar month. For example,
                    // TIMES_MONTHLY with the fallback target renders as "15x in 30 days".
                    val days = when(freq) { "TIMES_WEEKLY" -> 7; "TIMES_MONTHLY" -> 30; else -> 365 }
                    // Like the calendar case, the same window and target fill both variants; only
                    // the closing sentence differs between record and current streak.
                    if (isLongest) {
                        tr(
                            language,
                            "Aktiver Modus – Rollierend (${targetText} in $days Tagen):\nDeine längste Serie aus aufeinanderfolgenden Tagen, an denen dein gleitendes $days-Tage-Fenster durchgehend erfüllt war.",
                            "აქტიური რეჟიმი – მცოცავი ფანჯარა (${targetText} ბოლო $days დღეში):\nზედიზედ დღეების ისტორიული რეკორდი, როცა $days-დღიანი მიზანი სრულდებოდა.",
                            "当前模式——滚动周期目标（每${days}天内 ${targetText}）：\n连续保持过去${days}天滚动目标均处于达标状态的历史最长天数。",
                            "Active mode – Rolling window (${targetText} in $days days):\nYour historical record of consecutive days where your rolling $days-day window stayed continuously fulfilled.",
                            "Mode actif – Fenêtre glissante (${targetText} sur $days jours) :\nVotre record historique de jours consécutifs où votre objectif glissant sur $days jours est resté atteint."
                        )
                    } else {
                        tr(
                            language,
                            "Aktiver Modus – Rollierend (${targetText} in $days Tagen):\nZählt jeden Tag in Folge +1, an dem innerhalb der jeweils letzten $days Tage das Ziel erreicht ist.",
                            "აქტიური რეჟიმი – მცოცავი ფანჯარა (${targetText} ბოლო $days დღეში):\nითვლის ყოველ ზედიზედ დღეს +1-ით, როდესაც ბოლო $days დღის განმავლობაში მიზანი შესრულებულია.",
                            "当前模式——滚动周期目标（每${days}天内 ${targetText}）：\n只要截至当天的最近${days}天窗口满足目标，连续天数就会每天+1。",
                            "Active mode – Rolling window (${targetText} in $days days):\nCounts +1 for each consecutive day on which the trailing $days-day window meets your target.",
                            "Mode actif – Fenêtre glissante (${targetText} sur $days jours) :\nAjoute +1 pour chaque jour consécutif où la fenêtre des $days derniers jours atteint l'objectif."
                        )
                    }
                }
            }

            // Interval habits store their settings in specificDays and not in separate fields.
            // Both variants read the interval length from that string.
            habit.frequency == "INTERVAL" -> {
                // specificDays starts with the interval length; ":alternate" marks a fixed schedule
                val isAlternating = habit.specificDays.contains(":alternate")
                // The text before the first colon is parsed, or the whole string if there is no
                // colon. "3:alternate" and "3" give 3. "0" and "-4" are raised to 1. An empty or
                // non-numeric prefix gives 2. The value is only shown in the text here.
                val intervalVal = habit.specificDays.substringBefore(":").toIntOrNull()?.coerceAtLeast(1) ?: 2
                // The fixed variant counts scheduled days on a set grid. The flexible variant
                // restarts the interval from each completion. Both say that rest or wait days do
                // not break the streak.
                if (isAlternating) {
                    tr(
                        language,
                        "Aktiver Modus – Festes Intervall (alle $intervalVal Tage):\nJeder fällige Intervall-Termin zählt +1. Ruhetage dazwischen werden übersprungen und unterbrechen die Serie nicht.",
                        "აქტიური რეჟიმი – ფიქსირებული ინტერვალი (ყოველ $intervalVal დღეში):\nთითოეული დაგეგმილი დღე ითვლის +1-ს. შუალედური დასვენების დღეები არ წყვეტს სერიას.",
                        "当前模式——固定间隔（每 $intervalVal 天一次）：\n每次按计划到期的间隔日成功完成均计+1，中间的休息日会自动跳过，不会中断连续记录。",
                        "Active mode – Fixed interval (every $intervalVal days):\nEach scheduled interval day counts +1. Rest days in between are skipped without breaking your streak.",
                        "Mode actif – Intervalle fixe (tous les $intervalVal jours) :\nChaque jour d'échéance compte +1. Les jours de repos intermédiaires sont ignorés sans casser la série."
                    )
                } else {
                    // Here intervalVal appears twice in most translations, once in the heading and
                    // once in the reset sentence. So the parsed value must stay consistent for
                    // both placeholders.
                    tr(
                        language,
                        "Aktiver Modus – Flexibles Intervall (alle $intervalVal Tage nach Abschluss):\nJeder fällige Termin zählt +1. Nach Erledigung beginnt der nächste $intervalVal-Tage-Abstand neu; Wartetage dazwischen brechen nichts.",
                        "აქტიური რეჟიმი – მოქნილი ინტერვალი (შესრულებიდან ყოველ $intervalVal დღეში):\nყოველი ვადაგასვლელი დღის შესრულება ითვლის +1-ს. შემდეგი $intervalVal დღე აითვლება ბოლო დასრულებიდან.",
                        "当前模式——弹性间隔（完成后每 $intervalVal 天一次）：\n每次到期完成计+1；完成后下一次将从完成日起重新计算 $intervalVal 天间隔，等待日不会中断连胜。",
                        "Active mode – Flexible interval ($intervalVal days after completion):\nEach due completion counts +1. Once completed, the next $intervalVal-day interval resets from that day; wait days never break your streak.",
                        "Mode actif – Intervalle flexible ($intervalVal jours après validation) :\nChaque échéance validée compte +1. Le prochain délai de $intervalVal jours repart depuis la date de validation."
                    )
                }
            }

            // The specific-days text puts no habit values into the string, so which days are
            // chosen does not change the wording.
            habit.frequency == "SPECIFIC" -> tr(
                language,
                "Aktiver Modus – Bestimmte Tage:\nJeder erfolgreich abgeschlossene geplante Tag zählt +1. Nicht ausgewählte Ruhetage werden übersprungen und unterbrechen deine Serie nicht.",
                "აქტიური რეჟიმი – კონკრეტული დღეები:\nთითოეული დაგეგმილი დღის შესრულება ითვლის +1-ს. არააქტიური დღეები გამოტოვებულია და სერიას არ არღვევს.",
                "当前模式——指定日期：\n每个按计划安排的日期完成后计+1；未安排的休息日会自动跳过，不会中断你的连续记录。",
                "Active mode – Specific days:\nEach completed scheduled day counts +1. Unscheduled rest days are skipped without breaking your streak.",
                "Mode actif – Jours spécifiques :\nChaque jour planifié accompli compte +1. Les jours de repos non planifiés sont ignorés sans interrompre la série."
            )

            // The quit/limit wording is used only for negative habits that none of the earlier
            // branches matched. A negative interval or specific-days habit gets the schedule text
            // instead.
            habit.isNegative -> tr(
                language,
                "Aktiver Modus – Täglich (Abgewöhnen):\nJeder bewusst bestätigte Tag in Folge innerhalb deines Limits zählt +1. Ein heute noch offener Tag unterbricht die Serie nicht.",
                "აქტიური რეჟიმი – ყოველდღიური (უარის თქმა):\nლიმიტის ფარგლებში დადასტურებული ყოველი ზედიზედ დღე ითვლის +1-ს.",
                "当前模式——每日（戒除/控制类）：\n连续每天手动确认保持在限制范围内即计+1；当天未确认前不会中断昨天的记录。",
                "Active mode – Daily (Quit / Limit):\nEach consciously confirmed day in a row within your limit adds +1. An unlogged pending today does not break yesterday's streak.",
                "Mode actif – Quotidien (À éviter) :\nChaque jour consécutif confirmé dans votre limite compte +1. Le jour en cours en attente ne casse pas la série d'hier."
            )

            else -> tr(
                language,
                "Aktiver Modus – Täglich:\nJeder abgeschlossene Tag in Folge zählt +1. Solange der heutige Tag noch offen ist, bleibt deine Serie von gestern bestehen.",
                "აქტიური რეჟიმი – ყოველდღიური:\nყოველი ზედიზედ დასრულებული დღე ითვლის +1-ს. სანამ დღევანდელი დღე ღიაა, გუშინდელი სერია შენარჩუნებულია.",
                "当前模式——每日习惯：\n连续每天完成即计+1；当天尚未到午夜且未标记失败时，昨天的连续记录会继续保留。",
                "Active mode – Daily:\nEach consecutive completed day counts +1. Today stays pending without breaking yesterday's streak until the day ends.",
                "Mode actif – Quotidien :\nChaque jour accompli consécutif compte +1. Le jour en cours reste en attente sans casser la série d'hier."
            )
        }
    }

    /**
     * The guide depends only on language, so any caller can use it alone, not only the two
     * builders above. It covers six groups in this order: daily, specific days, every N days,
     * calendar X times, rolling X times, and pause with quit habits. Each translation keeps that
     * bullet order.
     */
    fun buildAllModesGuide(language: String): String {
        // Each bullet here restates a rule from buildActiveHabitRule. So when a mode's wording
        // above changes, the matching bullet in all five languages needs the same change, or the
        // two parts of the explanation will disagree.
        return tr(
            language,
            "So werden Serien bei allen Frequenz-Modi berechnet:\n• Täglich: Jeder erfolgreiche Tag in Folge zählt +1. Ein heute noch offener Tag bricht die Serie nicht.\n• Bestimmte Tage (Woche / Monat / Jahr): Jeder geplante Termin zählt +1; Ruhetage dazwischen werden übersprungen.\n• Alle N Tage (Fest & Flexibel): Jeder fällige Termin zählt +1 (Wartetage brechen nichts). Bei „Flexibel“ verschiebt sich der nächste Termin nach jedem Abschluss um N Tage.\n• X-mal (Kalender – Woche / Monat / Jahr): Sobald das Ziel erreicht ist, zählen ALLE aktiven Tage des Zeitraums (inkl. Ruhetage/Mond) zur Serie – z. B. +7 Tage für eine geschaffte Woche (bei Gesamt-Abschlüssen zählen dagegen nur die tatsächlich gemachten Tage).\n• X-mal (Rollierend – 7 / 30 / 365 Tage): Ab Erreichen des Ziels zählt jeder Tag +1, solange das gleitende Fenster der letzten 7 / 30 / 365 Tage erfüllt bleibt.\n• Pause & Abgewöhnen: Pausierte Tage werden neutral übersprungen. Bei „Abgewöhnen“ zählt jeder bestätigte Tag im erlaubten Rahmen.",

            "როგორ ითვლება სერიები ყველა სიხშირის რეჟიმში:\n• ყოველდღიური: ყოველი ზედიზედ შესრულებული დღე +1 (დღევანდელი მომლოდინე დღე სერიას არ არღვევს).\n• კონკრეტული დღეები (კვირა / თვე / წელი): თითოეული დაგეგმილი დღე +1; დასვენების დღეები გამოტოვებულია.\n• ყოველ N დღეში (ფიქსირებული და მოქნილი): ყოველი დაგეგმილი დღე +1; მოქნილ რეჟიმში შემდეგი ვადა ითვლება შესრულებიდან.\n• X-ჯერ (კალენდარული – კვირა / თვე / წელი): მიზნის შესრულებისას პერიოდის ყველა აქტიური დღე (დასვენების დღეების ჩათვლით, მაგ. 7 დღე კვირაში) ემატება სერიას.\n• X-ჯერ (მცოცავი – 7 / 30 / 365 დღე): ყოველი დღე, როცა ბოლო N დღის ფანჯარა მიზანს აკმაყოფილებს, +1.\n• პაუზა და უარის თქმა: პაუზის დღეები გამოტოვებულია ნეიტრალურად. უარის თქმის ჩვევებში ითვლება ლიმიტში დადასტურებული დღეები.",

            "所有频率模式的连续天数计算规则：\n• 每日习惯：连续每天完成+1；当天未完成且未标失败时不中断昨天的连续。\n• 指定日期（每周/每月/每年特定日）：每个计划日完成+1，中间休息日跳过不中断。\n• 每 N 天（固定与弹性）：每个到期日完成+1（等待日跳过）；弹性模式下，每次完成后按当前日期重新顺延 N 天。\n• 周期 X 次（日历自然周 / 月 / 年）：达标后该周期内的全部有效天（含月亮休息日，例如一周 7 天）都会计入连续天数（而总完成次数仅计实际打卡日）。\n• 周期 X 次（滚动 7 / 30 / 365 天）：达标后，只要截至当日的最近 7/30/365 天仍满足目标，每天+1。\n• 暂停与戒除类：暂停日中性跳过；戒除类习惯在已确认且未超限的每一天计为成功。",

            "How streaks are counted across all frequency modes:\n• Daily: Each consecutive completed day adds +1. An unlogged pending today does not break yesterday's streak.\n• Specific Days (Week / Month / Year): Each completed scheduled occurrence adds +1; unscheduled rest days are skipped.\n• Every N Days (Fixed & Flexible): Each due day adds +1 (wait days are skipped). In Flexible mode, the next due date shifts N days from your completion.\n• X Times (Calendar – Week / Month / Year): Reaching the period goal counts ALL active days of that period (including rest/moon days, e.g. 7 days for a completed week), whereas Total Completions only count actual check-ins.\n• X Times (Rolling – 7 / 30 / 365 days): Once reached, each consecutive day adds +1 while the trailing 7/30/365-day window stays above target.\n• Paused Days & Quit Habits: Paused days are skipped neutrally. Quit habits count each confirmed day within your limit.",

            "Règles de calcul des séries selon la fréquence :\n• Quotidien : Chaque jour réussi consécutif ajoute +1. Le jour en cours en attente ne casse pas la série d'hier.\n• Jours spécifiques (Semaine / Mois / Année) : Chaque jour prévu accompli ajoute +1 ; les jours de repos sont ignorés.\n• Tous les N jours (Fixe & Flexible) : Chaque échéance validée ajoute +1. En mode Flexible, le prochain délai repart du jour de validation.\n• X fois (Calendaire – Semaine / Mois / Année) : Une fois l'objectif atteint, TOUS les jours actifs de la période (y compris les jours de repos/lune, ex. 7 jours/semaine) comptent pour la série (contrairement au total des réussites).\n• X fois (Glissant – 7 / 30 / 365 j) : Une fois atteint, chaque jour ajoute +1 tant que la fenêtre glissante reste validée.\n• Pause & Habitudes à éviter : Les jours en pause sont ignorés sans pénalité ; les jours confirmés dans votre limite comptent."
        )
    }
}
