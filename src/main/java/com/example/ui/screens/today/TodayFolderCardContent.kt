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
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppTextField
import com.example.ui.theme.FailedRed
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import kotlin.jvm.functions.Function3

/**
 * Card body for the folder's basic information, written as a function object over ColumnScope so
 * it can be passed where a composable content lambda is expected. The name and error state are
 * shared with the caller, who reads them back.
 */
class TodayFolderCardContent(
    private val activeColor: Color,
    private val language: String,
    private val folderNameError: MutableState<Boolean>,
    private val folderName: MutableState<String>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
            Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Icon indicator
            Surface(
            modifier = Modifier.size(28.dp),
            shape = RoundedCornerShape(8.dp),
            color = activeColor.copy(alpha = 0.15f),
        ) {
            SurfaceIcon(activeColor)
            }

            // tr takes the strings in the order German, Georgian, Chinese, English; every call
            // here keeps that order.
            Text(
            text = tr(language, "Basis-Informationen", "ძირითადი ინფორმაცია", "基本信息", "Basic Information"),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = if (folderNameError.value) FailedRed else TextPrimary
            )
        }

            Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
            text = tr(language, "Name des Ordners", "საქაღალდის სახელი", "文件夹名称", "Folder Name"),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Medium,
            color = if (folderNameError.value) FailedRed else TextSecondary
            )

            AppTextField(
            value = folderName.value,
            onValueChange = remember { FolderNameChangeHandler(folderName, folderNameError) },
            placeholder = tr(
                language,
                "z.B. Morgenroutine, Gesundheit, Finanzen, Sport...",
                "მაგ. სპორტი, ჯანმრთელობა",
                "例如: 晨间日常、健康、运动...",
                "e.g. Morning Routine, Health, Sports..."
            ),
            label = FolderNameLabel(activeColor, folderNameError, folderName),
            isError = folderNameError.value,
            trailingIcon = FolderNameTrailing(language, folderNameError),
            accentColor = activeColor,
            inputTag = "input_folder_name",
        )
    }
}
    }
}
