package com.example.ui.screens

import androidx.compose.runtime.MutableState

// 點擊說明時，將標題與說明文字設為目前顯示的說明。
internal fun explanationSetter(activeExplanation: MutableState<Pair<String, String>?>): (String, String) -> Unit =
    { t, e -> setActiveExplanation(activeExplanation, t to e) }



/**
 * Define a explicação ativa (título e texto).
 */
internal class ExplanationSetter(
    private val activeExplanationDelegate: MutableState<Pair<String, String>?>
) : Function2<String, String, Unit> {
    /**
     * Each call replaces the previous pair, and this setter never clears it back to null.
     */
    override fun invoke(title: String, text: String) {
        activeExplanationDelegate.value = title to text
    }
}
