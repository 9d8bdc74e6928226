/*
 * Builds the body of a card for importing habit history: a header row with an icon and title, a
 * short description, and a full-width import button. The composable holds no state. Its only
 * interaction is the button tap, which is forwarded unchanged to onPickCsvFile, so choosing and
 * reading the file happen in the caller. Every visible string goes through tr with the language
 * parameter and five fixed translations. The description names ZIP, CSV and .db files as sources.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.UploadFile
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Card content for the data backup / loop habit tracker import section.
 *
 * @param language current UI language for string localization.
 * @param onPickCsvFile callback invoked when the user taps the import button.
 */
@Composable
internal fun ColumnScope.DataBackupCardContent(
    language: String,
    onPickCsvFile: () -> Unit
) {
    // The 16dp padding is applied here, so the content is inset on every side no matter how the
    // caller sizes the card.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // spacedBy(10.dp) puts the gap between icon and title without a Spacer. Vertical centering
        // lines up the 20dp icon with the taller titleMedium text.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth()) {
            // The icon is decorative, so its contentDescription is null. The primaryViolet tint
            // matches the button's container color below.
            Icon(imageVector = Icons.Default.UploadFile, contentDescription = null, tint = primaryViolet, modifier = Modifier.size(20.dp))
            // The German and English arguments are identical. Only the Georgian, Chinese and
            // French entries differ.
            Text(text = tr(language, "Loop Habit Tracker Import", "Loop Habit Tracker იმპორტი", "Loop Habit Tracker 导入", "Loop Habit Tracker Import", "Import Loop Habit Tracker"), color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        }
        // This gap keeps the header 8dp above the description. The larger 14dp gap further down
        // separates the text block from the button.
        Spacer(modifier = Modifier.height(8.dp))
        // bodySmall with textSecondary keeps the description visually below the bold titleMedium
        // header.
        Text(
            text = tr(
                language,
                "Importiere deine Historie direkt als ZIP, CSV oder Loop-Datenbank (.db) aus Loop Habit Tracker bzw. HabitBuilder – inklusive anpassbarer Ziele.",
                "დააიმპორტეთ ისტორია Loop Habit Tracker-იდან ან HabitBuilder-იდან (ZIP / CSV / DB).",
                "直接从 Loop Habit Tracker 或 HabitBuilder 导入完整历史记录（ZIP / CSV / DB），支持导入前调整目标。",
                "Import your full history directly via ZIP, CSV, or Loop database (.db) from Loop Habit Tracker or HabitBuilder — with editable goals.",
                "Importez tout votre historique (ZIP, CSV ou base .db) depuis Loop Habit Tracker ou HabitBuilder avec objectifs modifiables."
            ),
            color = textSecondary,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(modifier = Modifier.height(14.dp))
        // The callback is passed directly, so every tap calls it, including repeated taps. The
        // testTag lets UI tests find this button by the string "csv_import_button". Renaming the
        // tag would break any lookup that uses it.
        Button(
            onClick = onPickCsvFile,
            modifier = Modifier.fillMaxWidth().testTag("csv_import_button"),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primaryViolet)
        ) {
            // The button content has the same layout as BackupButtonContent: an 18dp white icon,
            // an 8dp gap and a white semibold label. Here the upload icon replaces the gear.
            Icon(imageVector = Icons.Default.UploadFile, contentDescription = null, tint = Color.White, modifier = Modifier.size(18.dp))
            // Because this sits inside the Button's RowScope content, the width spacer separates
            // the icon and label horizontally.
            Spacer(modifier = Modifier.width(8.dp))
            // The label names the import action this button starts. The white text and icon rely
            // on contrast with the primaryViolet container.
            Text(tr(language, "Datei importieren", "ფაილის იმპორტი", "导入文件", "Import File", "Importer un fichier"), color = Color.White, fontWeight = FontWeight.SemiBold)
        }
    }
}
