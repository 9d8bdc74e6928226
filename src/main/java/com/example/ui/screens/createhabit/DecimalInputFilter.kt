package com.example.ui.screens.createhabit

import kotlin.text.Regex

/**
 * Ein Hilfs-Lambda, um die Eingabe von Dezimal- und Ganzzahlzeichen zu filtern.
 * 
 * @param onTotalTargetValueChange Ein Rückruf, der den neuen String nur erhält,
 * wenn er leer ist oder eine Zahl mit optionalem Punkt oder Komma als Dezimaltrenner darstellt.
 */
internal inline fun DecimalInputFilter(
    crossinline onTotalTargetValueChange: (String) -> Unit
): (String) -> Unit = { input ->
    if (input.isEmpty() || input.matches(Regex("^\\d*([.,]\\d*)?$"))) {
        // Rejected text is dropped, so the field keeps its old value; "12", ".5", "1,5" and "12."
        // pass, but "1.2.3" fails.
        onTotalTargetValueChange(input)
    }
}
