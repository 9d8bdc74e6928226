/*
 * Lets the user edit their profile in a dialog. The name is edited in local state that starts from
 * currentName, and only Save hands it to onSave. The photo is not edited here: the avatar and the
 * button below it both call onChangePhoto at once. Cancel, back and a tap outside call onDismiss
 * alone, so a typed name is lost.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppTextField
import com.example.ui.screens.profile.ProfileAvatar
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Edits the profile: the photo is picked at once through [onChangePhoto], the name is handed to
 * [onSave] when saving.
 */
@Composable
fun EditProfileDialog(
    currentName: String,
    currentImageUri: String,
    language: String,
    onSave: (String) -> Unit,
    onChangePhoto: () -> Unit,
    onDismiss: () -> Unit
) {
    // The remember call has no keys, so the field is seeded once from currentName; if currentName
    // changes while the dialog stays open, the typed text is kept.
    var name by remember { mutableStateOf(currentName) }
    // On Save, onSave runs before onDismiss, so the caller receives the name before it is asked to
    // close the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = appCard,
        title = {
            Text(
                tr(language, "Profil bearbeiten", "პროფილის რედაქტირება", "编辑资料", "Edit Profile", "Modifier le profil"),
                color = textPrimary,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // The avatar gets the name being typed rather than currentName. Tapping the avatar
                // does the same as the Change Photo button below it.
                ProfileAvatar(currentImageUri, name, primaryViolet, 88.dp, Modifier.clickable(onClick = onChangePhoto))
                TextButton(onClick = onChangePhoto, modifier = Modifier.testTag("btn_change_profile_photo")) {
                    Text(tr(language, "Foto ändern", "ფოტოს შეცვლა", "更换照片", "Change Photo", "Changer la photo"), color = primaryViolet)
                }
                Spacer(Modifier.height(8.dp))
                // Each keystroke writes into the local name state; nothing reaches the caller
                // until Save is pressed.
                AppTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = tr(language, "Name", "სახელი", "名字", "Name", "Nom"),
                    testTag = "input_profile_name"
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onSave(name)
                    onDismiss()
                },
                modifier = Modifier.testTag("btn_save_profile")
            ) {
                Text(tr(language, "Speichern", "შენახვა", "保存", "Save", "Enregistrer"), color = primaryViolet, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"), color = textSecondary)
            }
        }
    )
}
