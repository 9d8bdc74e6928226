/*
 * Renders the folder dialog's first card as a padded column holding a header row and a labelled
 * text field for the folder name. The two MutableState parameters are shared with the caller: the
 * field shows folderName.value, and folderNameError.value drives the red error colouring in the
 * header, label and field together. Edits go through a FolderNameChange callback that receives
 * both states. All visible strings come from tr with the same language argument, each passed as
 * four variants.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.components.AppTextField
import com.example.ui.theme.failedRed
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * The caller owns both MutableState objects and reads them after editing, so the same instances
 * must be passed on every recomposition.
 */
@Composable
internal fun ColumnScope.FolderDialogCardContent(
    activeColor: Color,
    language: String,
    folderNameError: MutableState<Boolean>,
    folderName: MutableState<String>
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // Section Header
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // A 28dp rounded square tinted with activeColor at 15% alpha, so the header badge
            // picks up the dialog's accent colour.
            Surface(shape = RoundedCornerShape(8.dp), color = activeColor.copy(alpha = 0.15f), modifier = Modifier.size(28.dp)) {
                FolderDialogSurfaceContent(activeColor = activeColor)
            }
            // The header title turns failedRed along with the field when folderNameError is set,
            // so an error is visible even if the field is scrolled away.
            Text(text = tr(language, "Basis-Informationen", "ძირითადი ინფორმაცია", "基本信息", "Basic Information"), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = if (folderNameError.value) failedRed else textPrimary)
        }
        // Folder Name Field
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The label follows the same error flag, falling back to textSecondary rather than
            // textPrimary when there is no error.
            Text(tr(language, "Name des Ordners", "საქაღალდის სახელი", "文件夹名称", "Folder Name"), style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Medium, color = if (folderNameError.value) failedRed else textSecondary)
            AppTextField(
                value = folderName.value,
                onValueChange = remember {
                    // remember has no keys, so this callback is built once and keeps the first
                    // folderName and folderNameError instances; replacing those state objects
                    // later would leave it writing to the old ones.
                    FolderNameChange(
                        folderName = folderName,
                        folderNameError = folderNameError
                    )
                },
                placeholder = tr(language, "z.B. Morgenroutine, Gesundheit, Finanzen, Sport...", "მაგ. სპორტი, ჯანმრთელობა", "例如: 晨间日常、健康、运动...", "e.g. Morning Routine, Health, Sports..."),
                leadingIcon = FolderNameLeading(
                    activeColor = activeColor,
                    folderNameError = folderNameError,
                    folderName = folderName
                ),
                trailingIcon = FolderNameTrailing(
                    language = language,
                    folderNameError = folderNameError
                ),
                isError = folderNameError.value,
                focusedBorderColor = activeColor,
                testTag = "input_folder_name"
            )
        }
    }
}
