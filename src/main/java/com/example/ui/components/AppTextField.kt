package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.errorRed
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * The app's outlined text field. [icon] is drawn before the [label] text. The parameters after
 * [testTag] are the names other screens use for the same things: each defaults to the one before
 * it, and the field reads the last of each chain.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    label: String? = null,
    icon: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    supportingText: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    accentColor: Color = primaryViolet,
    containerColor: Color = appCard,
    labelColor: Color = textSecondary,
    focusRequester: FocusRequester? = null,
    testTag: String? = null,
    hint: String? = placeholder,
    leadingContent: (@Composable () -> Unit)? = leadingIcon,
    trailingContent: (@Composable () -> Unit)? = trailingIcon,
    accent: Color = accentColor,
    activeColor: Color = accent,
    focusedBorderColor: Color = activeColor,
    cursorColor: Color = focusedBorderColor,
    tag: String? = testTag,
    inputTag: String? = tag,
) {
    var fieldModifier = modifier
    if (focusRequester != null) fieldModifier = fieldModifier.focusRequester(focusRequester)
    if (inputTag != null) fieldModifier = fieldModifier.testTag(inputTag)
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = fieldModifier,
        label = if (label == null && icon == null) null else {
            {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    icon?.invoke()
                    if (label != null) Text(label, color = labelColor)
                }
            }
        },
        placeholder = hint?.let { { Text(it, color = textSecondary.copy(alpha = 0.6f)) } },
        leadingIcon = leadingContent,
        trailingIcon = trailingContent,
        supportingText = supportingText,
        isError = isError,
        singleLine = singleLine,
        maxLines = maxLines,
        keyboardOptions = keyboardOptions,
        visualTransformation = visualTransformation,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = textPrimary,
            unfocusedTextColor = textPrimary,
            focusedContainerColor = containerColor,
            unfocusedContainerColor = containerColor,
            errorContainerColor = containerColor,
            focusedBorderColor = cursorColor,
            unfocusedBorderColor = appBorder,
            errorBorderColor = errorRed,
            cursorColor = cursorColor,
        ),
    )
}
