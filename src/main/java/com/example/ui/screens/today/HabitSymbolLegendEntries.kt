/*
 * Builds the localized legend entries that explain each habit symbol state on the today screen.
 * Every badge, label, title, description and hint comes from tr. Each call to tr passes the
 * language, then German, Georgian, Chinese, English and French text in that order. Short labels
 * are resolved once and shared by step lists that pair a symbol type with a label. Each entry gets
 * the list that starts at its own type. The result is grouped by category: three empty-actionable
 * entries, then four logged ones, then one numeric one.
 */
package com.example.ui.screens.today

import com.example.tr

/**
 * Nothing is cached: every call resolves all texts again for the given language, so a language
 * change shows only after calling this again.
 */
fun buildLegendEntries(language: String): List<LegendEntry> {
    // The named arguments here show the order tr expects. The positional calls below rely on the
    // same de, ka, zh, en, fr order, so swapping two strings there would show a text under the
    // wrong language. This badge is shared by all three empty-actionable entries.
    val empty = tr(
        language,
        de = "Noch offen",
        ka = "ცარიელი",
        zh = "未打卡",
        en = "Empty",
        fr = "Ouvert",
    )
    // This label also marks PERIOD_TARGET_REACHED steps, so an empty day after the goal is met
    // still reads as open rather than as a separate state.
    val open = tr(language, "Offen", "ღია", "待办", "Open", "Ouvert")
    val done = tr(language, "Erledigt", "დასრულ.", "完成", "Done", "Fait")
    // Both bonus and done label the same COMPLETED_TODAY symbol; which one appears depends only on
    // the flow the step is placed in.
    val bonus = tr(language, "Bonus", "ბონუსი", "加练", "Bonus", "Bonus")
    val rest = tr(language, "Ruhetag", "დასვენება", "休息", "Rest", "Repos")
    // Missed labels FAILED_TODAY in every flow that contains it; the two goal-met flows, period
    // target and rest, leave it out entirely.
    val missed = tr(language, "Verpasst", "გამოტოვ.", "未达", "Missed", "Manqué")

    // Each flow starts with the state of the entry it belongs to, then lists the states paired
    // with it. For a required day that is open, then done, then missed, never passing through the
    // optional or goal-met states.
    val requiredOpenFlow = listOf(
        LegendTapStep(LegendSymbolType.REQUIRED_OPEN, open),
        LegendTapStep(LegendSymbolType.COMPLETED_TODAY, done),
        LegendTapStep(LegendSymbolType.FAILED_TODAY, missed),
    )
    // This differs from requiredOpenFlow only in its first symbol, so both empty states share the
    // same done and missed follow-ups.
    val optionalFlow = listOf(
        LegendTapStep(LegendSymbolType.OPTIONAL_BUFFER, open),
        LegendTapStep(LegendSymbolType.COMPLETED_TODAY, done),
        LegendTapStep(LegendSymbolType.FAILED_TODAY, missed),
    )
    // Once the goal is met, the completed symbol is labelled Bonus instead of Done, which matches
    // the entry text saying a further check counts as a Bonus day. Missed is not offered in this
    // flow.
    val periodTargetFlow = listOf(
        LegendTapStep(LegendSymbolType.PERIOD_TARGET_REACHED, open),
        LegendTapStep(LegendSymbolType.COMPLETED_TODAY, bonus),
        LegendTapStep(LegendSymbolType.PERIOD_REST_DAY, rest),
    )
    // These are the three states of requiredOpenFlow rotated to start at COMPLETED_TODAY: done,
    // missed, then open. The list ends at REQUIRED_OPEN, not at the optional or goal-met variant.
    val loggedFlow = listOf(
        LegendTapStep(LegendSymbolType.COMPLETED_TODAY, done),
        LegendTapStep(LegendSymbolType.FAILED_TODAY, missed),
        LegendTapStep(LegendSymbolType.REQUIRED_OPEN, open),
    )
    // This flow has only two steps: from missed it goes straight back to required open and skips
    // done.
    val missedFlow = listOf(
        LegendTapStep(LegendSymbolType.FAILED_TODAY, missed),
        LegendTapStep(LegendSymbolType.REQUIRED_OPEN, open),
    )
    // This is periodTargetFlow rotated so the rest day leads: rest, then open with the goal met,
    // then bonus.
    val restFlow = listOf(
        LegendTapStep(LegendSymbolType.PERIOD_REST_DAY, rest),
        LegendTapStep(LegendSymbolType.PERIOD_TARGET_REACHED, open),
        LegendTapStep(LegendSymbolType.COMPLETED_TODAY, bonus),
    )

    // PAUSED and NUMERIC_RING pass a hint instead of tapSteps, so they take whatever tapSteps
    // default LegendEntry declares. Only the three empty-actionable entries carry a badge; every
    // logged and numeric entry passes null.
    return listOf(
        LegendEntry(
            type = LegendSymbolType.REQUIRED_OPEN,
            category = LegendCategory.EMPTY_ACTIONABLE,
            badge = empty,
            title = tr(language, "Offen · Pflicht", "ღია · სავალდებულო", "待办 · 必做", "Open · Due today", "Ouvert · À faire"),
            description = tr(
                language,
                "Heute noch nicht abgehakt. Zählt fest zum Tagesziel.",
                "დღეს ჯერ არ არის მონიშნული. ითვლება დღის მიზანში.",
                "今日尚未打卡，计入今日必须完成的目标。",
                "Not logged yet today. Counts toward today's goal.",
                "Pas encore validé aujourd'hui. Compte pour l'objectif du jour.",
            ),
            tapSteps = requiredOpenFlow,
        ),
        LegendEntry(
            type = LegendSymbolType.OPTIONAL_BUFFER,
            category = LegendCategory.EMPTY_ACTIONABLE,
            badge = empty,
            title = tr(language, "Offen · Optional", "ღია · არასავალდებულო", "待办 · 可选", "Open · Optional", "Ouvert · Optionnel"),
            description = tr(
                language,
                "Heute noch leer. Genug Puffertage übrig – offenlassen blockiert keine 100 %.",
                "დღეს ცარიელია. პერიოდში საკმარისი დღეა დარჩენილი — 100%-ს არ ბლოკავს.",
                "今日未打卡。周期余量充足，留空不影响 100%。",
                "Not logged yet today. Enough period days remain, so skipping won't block 100%.",
                "Encore vide aujourd'hui. Assez de jours restants, ne bloque pas les 100 %.",
            ),
            tapSteps = optionalFlow,
        ),
        LegendEntry(
            type = LegendSymbolType.PERIOD_TARGET_REACHED,
            category = LegendCategory.EMPTY_ACTIONABLE,
            badge = empty,
            title = tr(language, "Offen · Ziel erfüllt", "ღია · მიზანი სრულია", "待选 · 周期已达标", "Open · Goal met", "Ouvert · Atteint"),
            description = tr(
                language,
                "Für heute noch leer! Dein Zeitraum-Ziel ist voll – wähle per Tippen Bonus oder Ruhetag.",
                "დღეს ისევ ცარიელია! პერიოდის მიზანი სრულია — აირჩიეთ ბონუსი ან დასვენება.",
                "今日仍未填写！本期目标已满，可点击选择加练或休息日。",
                "Still empty for today! Your period goal is met — tap to choose Bonus or Rest day.",
                "Encore vide aujourd'hui ! Objectif de période atteint — choisissez Bonus ou Repos.",
            ),
            tapSteps = periodTargetFlow,
        ),
        LegendEntry(
            type = LegendSymbolType.COMPLETED_TODAY,
            category = LegendCategory.LOGGED_STATE,
            badge = null,
            title = tr(language, "Erledigt / Bonus", "დასრულებული / ბონუსი", "已完成 / 额外加练", "Done / Bonus", "Terminé / Bonus"),
            description = tr(
                language,
                "Für heute erledigt. Bei vollem Zeitraum-Ziel zählt ein weiterer Haken als Bonus.",
                "დღეს შესრულებულია. სრული პერიოდის შემდეგ ითვლება ბონუს დღედ.",
                "今日已完成。若本期目标已满，则计为额外加练日。",
                "Completed today. When your period goal is already met, this logs a Bonus day.",
                "Validé aujourd'hui. Compte comme jour bonus si la période est déjà remplie.",
            ),
            tapSteps = loggedFlow,
        ),
        LegendEntry(
            type = LegendSymbolType.PERIOD_REST_DAY,
            category = LegendCategory.LOGGED_STATE,
            badge = null,
            title = tr(language, "Ruhetag", "დასვენების დღე", "休息日", "Rest day", "Jour de repos"),
            description = tr(
                language,
                "Bewusste Pause nach erfülltem Ziel. Zählt nicht als verpasst.",
                "შეგნებული პაუზა მიღწეული მიზნის შემდეგ. არ ითვლება ჩავარდნად.",
                "目标达成后主动休息，不会增加次数，也不计入失败。",
                "Intentional rest after meeting your goal. Never counts as missed.",
                "Pause choisie après avoir atteint l'objectif. Jamais compté comme manqué.",
            ),
            tapSteps = restFlow,
        ),
        LegendEntry(
            type = LegendSymbolType.FAILED_TODAY,
            category = LegendCategory.LOGGED_STATE,
            badge = null,
            title = tr(language, "Verpasst / Rückfall", "გამოტოვებული / ჩავარდნა", "未达成 / 破戒", "Missed / Relapse", "Manqué / Rechute"),
            description = tr(
                language,
                "Bewusst mit X markiert. Verhindert heute 100 %, auch bei Puffertagen.",
                "X-ით მონიშნულია. დღეს 100%-ს ბლოკავს მაშინაც კი, თუ მარაგი გაქვთ.",
                "主动标记为未完成，今日无法达到 100%。",
                "Marked with X. Prevents 100% today even if buffer days remain.",
                "Marqué d'un X. Empêche les 100 % aujourd'hui même avec des jours restants.",
            ),
            tapSteps = missedFlow,
        ),
        LegendEntry(
            type = LegendSymbolType.PAUSED,
            category = LegendCategory.LOGGED_STATE,
            badge = null,
            title = tr(language, "Pausiert", "დაპაუზებული", "已暂停", "Paused", "En pause"),
            description = tr(
                language,
                "Neutral ausgeklammert – reduziert das Periodenziel und zählt heute nicht.",
                "ნეიტრალურად გამოტოვებული — დღეს არ ითვლება.",
                "中性跳过当天，并按需减少本期所需次数。",
                "Excluded neutrally — reduces the period target and skips today.",
                "Exclu de façon neutre — ajuste l'objectif et passe aujourd'hui.",
            ),
            hint = tr(
                language,
                "Langdruck auf eine Gewohnheit",
                "ხანგრძლივი დაჭერა ჩვევაზე",
                "长按习惯条目设置",
                "Long-press a habit",
                "Appui long sur une habitude",
            ),
        ),
        LegendEntry(
            type = LegendSymbolType.NUMERIC_RING,
            category = LegendCategory.NUMERIC_STATE,
            badge = null,
            title = tr(language, "Zahlen-Fortschritt", "რაოდენობრივი პროგრესი", "数值进度", "Numeric progress", "Progression chiffrée"),
            description = tr(
                language,
                "Ring füllt sich bis zum Ziel. Gestrichelt, solange der Tag optional ist.",
                "რგოლი ივსება მიზნამდე. წყვეტილია, სანამ დღე არასავალდებულოა.",
                "圆环随数值填满至目标；可选缓冲日外环呈虚线。",
                "Ring fills toward your target; dashed track while today is optional.",
                "L'anneau se remplit jusqu'à l'objectif ; piste en pointillés si optionnel.",
            ),
            hint = tr(
                language,
                "Tippen +1 · Langdruck für Schnell-Schritt",
                "შეხება +1 · ხანგრძლივი დაჭერა სწრაფი ნაბიჯისთვის",
                "轻触累加 · 长按快速增量",
                "Tap to add · Long-press for quick step",
                "Touchez pour ajouter · Appui long rapide",
            ),
        ),
    )
}
