/*
 * Turns a StringKey and a language into display text: Strings.get matches the key in a when and
 * passes the language together with that key's five translations to tr. Nothing is cached or
 * stored, so each call works on its arguments alone.
 */
package com.example.ui.strings

import com.example.tr

/**
 * Each constant needs its own branch in Strings.get: the when there has no else, so a key added
 * here without a branch stops the build instead of falling back to some text.
 */
enum class StringKey {
    MINIMAL_VIABLE, MINIMAL_VIABLE_TODAY_ACTIVE, MINIMAL_VIABLE_TODAY_TAP_TO_ACTIVATE,
    PAUSE_HABIT, RESUME_HABIT, EDIT_HABIT_CONTENT_DESC, MOVE_TO_FOLDER, FOLDER_FILTER_ALL_CHIP,
    REORDER_HABITS_ACTION_TITLE, REORDER_HABITS_ACTION_SUBTITLE, CLEAN_UP_ACTION_ARCHIV,
    ARCHIVE_HABIT_MSG, DELETE, DELETE_HABIT_FULLY_BTN, DELETE_HABIT_FULLY_MSG
}

/** The texts of the habit action sheet, by key. */
object Strings {
    /**
     * Every branch lists its texts in one fixed order (German, Georgian, Chinese, English,
     * French), and a new branch has to keep that order, since the language is passed on unchanged
     * and only position tells the texts apart.
     */
    fun get(key: StringKey, language: String): String = when (key) {
        StringKey.MINIMAL_VIABLE -> tr(language, "Minimalversion", "მინიმალური ვერსია", "最小可行版本", "Minimal version", "Version minimale")
        StringKey.MINIMAL_VIABLE_TODAY_ACTIVE -> tr(language, "Minimalversion heute aktiv", "მინიმალური ვერსია დღეს აქტიურია", "今日已启用最小版本", "Minimal version active today", "Version minimale active aujourd'hui")
        StringKey.MINIMAL_VIABLE_TODAY_TAP_TO_ACTIVATE -> tr(language, "Heute nur die Minimalversion", "დღეს მხოლოდ მინიმალური ვერსია", "今天只做最小版本", "Only the minimal version today", "Seulement la version minimale aujourd'hui")
        StringKey.PAUSE_HABIT -> tr(language, "Für diesen Tag pausieren", "ამ დღისთვის შეჩერება", "暂停这一天", "Pause for this day", "Mettre en pause ce jour")
        StringKey.RESUME_HABIT -> tr(language, "Fortsetzen", "გაგრძელება", "继续", "Resume", "Reprendre")
        StringKey.EDIT_HABIT_CONTENT_DESC -> tr(language, "Bearbeiten", "რედაქტირება", "编辑", "Edit", "Modifier")
        StringKey.MOVE_TO_FOLDER -> tr(language, "In Ordner verschieben", "საქაღალდეში გადატანა", "移到文件夹", "Move to folder", "Déplacer dans un dossier")
        StringKey.FOLDER_FILTER_ALL_CHIP -> tr(language, "Ordner", "საქაღალდე", "文件夹", "Folder", "Dossier")
        StringKey.REORDER_HABITS_ACTION_TITLE -> tr(language, "Reihenfolge ändern", "თანმიმდევრობის შეცვლა", "调整顺序", "Reorder habits", "Réorganiser")
        StringKey.REORDER_HABITS_ACTION_SUBTITLE -> tr(language, "Gewohnheiten und Ordner sortieren", "ჩვევების და საქაღალდეების დალაგება", "排列习惯和文件夹", "Sort habits and folders", "Trier habitudes et dossiers")
        StringKey.CLEAN_UP_ACTION_ARCHIV -> tr(language, "Archivieren", "დაარქივება", "归档", "Archive", "Archiver")
        // ARCHIVE_HABIT_MSG and DELETE_HABIT_FULLY_MSG spell out what each action keeps or
        // removes, history kept versus history deleted, so their wording must stay in step with
        // what those actions do.
        StringKey.ARCHIVE_HABIT_MSG -> tr(language, "Verschwindet aus der Liste, der Verlauf bleibt", "ქრება სიიდან, ისტორია რჩება", "从列表中隐藏，保留历史", "Hidden from the list, history kept", "Masquée de la liste, historique conservé")
        StringKey.DELETE -> tr(language, "Löschen", "წაშლა", "删除", "Delete", "Supprimer")
        StringKey.DELETE_HABIT_FULLY_BTN -> tr(language, "Endgültig löschen", "სამუდამოდ წაშლა", "永久删除", "Delete permanently", "Supprimer définitivement")
        StringKey.DELETE_HABIT_FULLY_MSG -> tr(language, "Gewohnheit und ihr ganzer Verlauf werden gelöscht", "ჩვევა და მთელი ისტორია წაიშლება", "习惯及其所有记录都将被删除", "The habit and its whole history are deleted", "L'habitude et tout son historique sont supprimés")
    }
}
