/*
 * Adds the profile subpage to a settings LazyColumn as a single item. The item holds a card with
 * the user name or a placeholder, an explanation line, and an edit button. Whether the profile
 * dialog is open is remembered local state inside that item, and the dialog is composed only while
 * that state is true. A saved name goes out through onSaveName, which also closes the dialog. A
 * photo change launches the supplied image picker, and its result is handled by whoever owns that
 * launcher.
 */
package com.example.ui.screens.settings

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.dialogs.EditProfileDialog
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Profile subpage: the user name and an edit button that opens the profile dialog (name and photo). */
fun LazyListScope.profileSettingsSection(
    language: String,
    userName: String,
    profileImageUri: String?,
    viewModel: HabitsViewModel,
    profileImagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    onSaveName: (String) -> Unit,
) {
    // Everything sits in one lazy item, so the remembered flag belongs to that item's composition.
    // If the item is disposed, for example by scrolling away, the flag starts again at false.
    item {
        var showEditDialog by remember { mutableStateOf(false) }
        Card(
            modifier = Modifier.fillMaxWidth().border(1.dp, appBorder, RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = appCard)
        ) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // ifBlank shows the "No name" text for an empty or whitespace-only userName. The
                // stored name itself is left unchanged.
                Text(
                    userName.ifBlank { tr(language, "Kein Name", "სახელი არ არის", "未设置名称", "No name", "Aucun nom") },
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    tr(language, "Name und Profilbild erscheinen im Profil und auf geteilten Karten.", "სახელი და ფოტო ჩანს პროფილში და გაზიარებულ ბარათებზე.", "名称和头像会显示在个人资料及分享卡片上。", "Name and picture appear in your profile and on shared cards.", "Le nom et la photo apparaissent dans le profil et sur les cartes partagées."),
                    color = textSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
                // The button only sets the flag; the dialog appears on the next composition.
                Button(
                    onClick = { showEditDialog = true },
                    modifier = Modifier.fillMaxWidth().testTag("settings_edit_profile_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryViolet)
                ) {
                    // The label is white to contrast with the primaryViolet button colour.
                    Text(tr(language, "Profil bearbeiten", "პროფილის რედაქტირება", "编辑个人资料", "Edit profile", "Modifier le profil"), color = Color.White)
                }
            }
        }
        // The dialog lives in the item's composition after the card, so it is shown only while
        // showEditDialog is true.
        if (showEditDialog) {
            EditProfileDialog(
                currentName = userName,
                currentImageUri = profileImageUri ?: "",
                language = language,
                onSave = { onSaveName(it); showEditDialog = false },
                onChangePhoto = { profileImagePickerLauncher.launch("image/*") },
                onDismiss = { showEditDialog = false }
            )
        }
    }
}
