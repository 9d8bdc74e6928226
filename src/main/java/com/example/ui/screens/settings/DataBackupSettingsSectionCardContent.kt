/*
 * Draws the danger-zone part of the data and backup settings card: a red icon-and-title row, a
 * short warning line and a full-width red button. Every visible text comes from tr with the given
 * language and five fixed translations, and the same language is passed on to the button label.
 * The code here deletes nothing; the button only reports the tap through onShowWipeDialog, so any
 * confirmation and the wipe itself belong to the caller.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.errorRed
import com.example.ui.theme.textSecondary

/**
 * The ColumnScope receiver means callers must invoke this inside a Column-like scope, but the body
 * uses no scope members and lays out its own inner Column.
 */
@Composable
internal fun ColumnScope.DataBackupSettingsSectionCardContent(
    language: String,
    onShowWipeDialog: () -> Unit,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so its content description is null and screen readers rely
            // on the title text beside it.
            Icon(
                imageVector = Icons.Default.DeleteForever,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = errorRed,
            )
            Text(
                text = tr(
                    language = language,
                    de = "Gefahrenbereich",
                    ka = "საშიში ზონა",
                    zh = "危险区域",
                    en = "Danger Zone",
                    fr = "Zone de danger",
                ),
                color = errorRed,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The 12dp bottom padding here, together with the 8dp spacer above, sets the gaps between
        // title, warning and button.
        Text(
            text = tr(
                language = language,
                de = "Hiermit werden alle Gewohnheiten unwiderruflich gelöscht.",
                ka = "ყველა ჩვევა და ისტორია სამუდამოდ წაიშლება.",
                zh = "此操作将永久删除所有习惯与历史记录。",
                en = "This permanently deletes all habits and tracking history.",
                fr = "Supprime définitivement toutes les habitudes et l'historique.",
            ),
            modifier = Modifier.padding(bottom = 12.dp),
            color = textSecondary,
            style = MaterialTheme.typography.bodySmall,
        )
        // The test tag lets UI tests find this button, so renaming it breaks those lookups.
        Button(
            onClick = { onShowWipeDialog() },
            modifier = Modifier.fillMaxWidth().testTag("wipe_all_data_button"),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = errorRed),
        ) {
            // The label is composed by WipeDataButtonContent, which receives the same language as
            // the texts above.
            WipeDataButtonContent(language = language)
        }
    }
}
