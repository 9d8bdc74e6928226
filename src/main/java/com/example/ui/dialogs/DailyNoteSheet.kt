package com.example.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppTextField
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** The note for the selected day; Save hands the edited text on, dismissing drops the edit. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DailyNoteDialog(initialNote: String, language: String, onDismiss: () -> Unit, onSave: (String) -> Unit) {
    var text by remember(initialNote) { mutableStateOf(initialNote) }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = appCard,
        dragHandle = { DailyNoteDragHandle() }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(tr(language, "Tagesnotiz", "დღის ჩანაწერი", "每日笔记", "Daily Note"), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = textPrimary)
            AppTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth().heightIn(min = 140.dp),
                placeholder = tr(language, "Wie war dein Tag?", "როგორ ჩაიარა დღემ?", "今天过得怎么样？", "How was your day?", "Comment s'est passée votre journée ?"),
                singleLine = false,
                testTag = "input_daily_note"
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f).testTag("btn_cancel_daily_note")) {
                    Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"), color = textSecondary)
                }
                Button(
                    onClick = { onSave(text.trim()) },
                    modifier = Modifier.weight(1f).testTag("btn_save_daily_note"),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryViolet)
                ) {
                    Text(tr(language, "Speichern", "შენახვა", "保存", "Save"), fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
