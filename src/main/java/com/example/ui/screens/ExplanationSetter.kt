package com.example.ui.screens

import androidx.compose.runtime.MutableState

// 點擊說明時，將標題與說明文字設為目前顯示的說明。
internal fun explanationSetter(activeExplanation: MutableState<Pair<String, String>?>): (String, String) -> Unit =
    { t, e -> setActiveExplanation(activeExplanation, t to e) }
