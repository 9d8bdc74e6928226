/*
 * Wraps Material3's OutlinedTextField in the app's style. It uses a 14dp rounded shape and theme
 * text and card colours, draws the border and cursor in the accent colour, and turns the border
 * red on error. Optional label and placeholder strings become Text slots in the secondary colour,
 * with the placeholder at 60% alpha. The caller owns the text: value goes in and edits come back
 * through onValueChange. maxLines defaults to 1 for a single line and to Int.MAX_VALUE otherwise.
 */
package com.example.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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

/** The app's outlined text field. */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    label: String? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    supportingText: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    accentColor: Color = primaryViolet,
    focusRequester: FocusRequester? = null,
    testTag: String? = null,
) {
    // The caller's modifier comes first, so the focus requester and test tag are chained after
    // whatever it already sets. Each is added only when it is non-null.
    var fieldModifier = modifier
    if (focusRequester != null) fieldModifier = fieldModifier.focusRequester(focusRequester)
    if (testTag != null) fieldModifier = fieldModifier.testTag(testTag)
    // The container stays appCard whether focused, unfocused or in error, so an error changes only
    // the border to errorRed and never the fill. The let calls turn a null label or placeholder
    // into a null slot, which leaves that slot empty.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = fieldModifier,
        label = label?.let { { Text(it, color = textSecondary) } },
        placeholder = placeholder?.let { { Text(it, color = textSecondary.copy(alpha = 0.6f)) } },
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
            focusedContainerColor = appCard,
            unfocusedContainerColor = appCard,
            errorContainerColor = appCard,
            focusedBorderColor = accentColor,
            unfocusedBorderColor = appBorder,
            errorBorderColor = errorRed,
            cursorColor = accentColor,
        ),
    )
}
