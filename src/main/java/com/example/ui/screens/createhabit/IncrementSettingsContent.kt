/*
 * Renders the habit-creation section where the user sets two increment amounts for the + button:
 * one for a short tap and one for a long press. The composable holds no state of its own. Both
 * amounts arrive as strings from the caller, and each edit is handed back through its change
 * callback, so the caller owns the values and decides how to parse them. The info button forwards
 * a title and message to the caller's dialog callback rather than showing a dialog itself.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.components.AppTextField
import com.example.ui.components.InfoIconButton
import com.example.ui.theme.appCard
import com.example.ui.theme.textPrimary

@Composable
internal fun IncrementSettingsContent(
    language: String,
    onShowInfoDialog: (String, String) -> Unit,
    effectiveAccent: Color,
    clickIncrementStr: String,
    onClickIncrementChange: (String) -> Unit,
    longPressIncrementStr: String,
    onLongPressIncrementChange: (String) -> Unit
) {
    // The 12dp padding and 10dp spacing separate the header row from the row of input fields.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f gives the icon and title only the width left after the info button. A long
            // translated title then ellipsizes instead of pushing the button out of the row.
            Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // The null content description treats the icon as decorative, since the title text
                // beside it carries the meaning.
                Icon(Icons.Default.Add, null, tint = effectiveAccent, modifier = Modifier.size(16.dp))
                Text(text = tr(language, "Schnell-Schritte (+ Taste)", "სწრაფი ნაბიჯები (+ ღილაკი)", "快捷增量（+ 按钮）", "Quick steps (+ button)", "Incréments rapides (bouton +)"), color = textPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelLarge)
            }
            // Both strings go to the caller through onShowInfoDialog. The message documents the
            // contract: a short tap adds the first value, and a long press adds the second value
            // or, if it is blank, opens manual input.
            InfoIconButton(
                title = tr(language, "Kurzer Tap & Langer Druck", "მოკლე და ხანგრძლივი შეხება", "短按与长按", "Tap & Long Press", "Appui court et long"),
                message = tr(language, "• Kurzer Tap auf +: Addiert den ersten Wert (Standard: +1).\n• Gedrückt halten auf +: Addiert direkt den zweiten Wert (z. B. +5). Bleibt das zweite Feld leer, öffnet langes Drücken das Eingabe-Fenster.", "• მოკლე შეხება +-ზე: უმატებს პირველ მნიშვნელობას (ნაგულისხმევი: +1).\n• ხანგრძლივი დაჭერა +-ზე: უმატებს მეორე მნიშვნელობას (თუ ცარიელია, გახსნის შეყვანის ფანჯარას).", "• 短按 +：增加第一个数值（默认 +1）。\n• 长按 +：直接增加第二个数值（如 +5）；若留空，长按将打开手动输入弹窗。", "• Short tap on +: Adds the first value (default +1).\n• Long press on +: Directly adds the second value (e.g. +5). If left blank, long press opens the manual input dialog.", "• Appui court sur + : ajoute la 1re valeur (+1 par défaut).\n• Appui long sur + : ajoute directement la 2e valeur (ex. +5). Si vide, ouvre la saisie manuelle."),
                onShowInfoDialog = onShowInfoDialog
            )
        }
        
        // Top alignment keeps the two fields lined up at their upper edge if their heights ever
        // differ.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Keying the remembered lambda on onClickIncrementChange keeps the same lambda
            // instance across recompositions until the callback itself changes. The text is passed
            // on unparsed, so any typed string, including an empty one, reaches the caller. The
            // placeholder "1" mirrors the default short-tap step that the info message describes.
            AppTextField(
                value = clickIncrementStr, 
                onValueChange = remember(onClickIncrementChange) { { value: String -> onClickIncrementChange(value) } }, 
                modifier = Modifier.weight(1f), 
                label = tr(language, "Kurzer Tap", "მოკლე შეხება", "短按增量", "Short tap", "Appui court"), 
                icon = { ClickIncrementLabelContent(effectiveAccent) }, 
                placeholder = "1", 
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), 
                containerColor = appCard, 
                labelColor = effectiveAccent, 
                testTag = "input_click_increment"
            )
            // Both fields take weight 1f, so they split the row width equally. The testTag values
            // give UI tests a stable way to find each field.
            AppTextField(
                value = longPressIncrementStr, 
                onValueChange = remember(onLongPressIncrementChange) { { value: String -> onLongPressIncrementChange(value) } }, 
                modifier = Modifier.weight(1f), 
                label = tr(language, "Langer Druck", "ხანგრძლივი", "长按增量", "Long press", "Appui long"), 
                icon = { LongPressIncrementLabelContent(effectiveAccent) }, 
                placeholder = tr(language, "z. B. 5", "მაგ. 5", "例如 5", "e.g. 5", "ex. 5"), 
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), 
                containerColor = appCard, 
                labelColor = effectiveAccent, 
                testTag = "input_long_press_increment"
            )
        }
    }
}
