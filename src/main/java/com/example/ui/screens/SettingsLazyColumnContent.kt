/*
 * Builds the contents of the settings list. An instance is passed where a LazyListScope builder is
 * expected, and each call adds either the top-level intro and footer items or the items of one
 * subpage section. The subpage key picks which section helper runs. Each helper gets the current
 * values read out of the State holders, plus small wrapper objects that close over MutableState
 * fields, launchers or the view model, so the section can change state or start pickers without
 * holding those objects itself.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.UriHandler

import com.example.data.BackupManager
import com.example.ui.HabitsViewModel
import com.example.ui.screens.settings.appearanceSettingsSection
import com.example.ui.screens.settings.audioSettingsSection
import com.example.ui.screens.settings.dataBackupSettingsSection
import com.example.ui.screens.settings.notificationsSettingsSection
import com.example.ui.screens.settings.profileSettingsSection

import java.io.File

/**
 * Holds every value, state holder and launcher that any branch needs, so one instance serves all
 * subpages. State fields are read with .value only inside invoke, so each call sees the values
 * current at that moment, not those at construction.
 */
internal class SettingsLazyColumnContent(
    private val currentSubpage: String?,
    private val language: String,
    private val viewModel: HabitsViewModel,
    private val profileImagePickerLauncherSettings: ManagedActivityResultLauncher<String, Uri?>,
    private val isCurrentDark: Boolean,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val userName: State<String>,
    private val importedAudios: MutableState<List<File>>,
    private val selectedSubpage: MutableState<String?>,
    private val uriHandler: UriHandler,
    private val accentColor: Long,
    private val profileImageUri: State<String>,
    private val themeMode: State<String>,
    private val vibrationEnabled: State<Boolean>,
    private val infoCardsEnabled: State<Boolean>,
    private val coloredFolderCardsEnabled: State<Boolean>,
    private val widgetOpacity: State<Float>,
    private val accentColorName: State<String>,
    private val selectedAudioFile: MutableState<File?>,
    private val showAudioDialog: MutableState<Boolean>,
    private val audioPickerLauncherSettings: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val reviewNotificationsEnabled: State<Boolean>,
    private val insightNotificationsEnabled: State<Boolean>,
    private val monthlyReviewEnabled: State<Boolean>,
    private val yearlyReviewEnabled: State<Boolean>,
    private val hasNotificationPermission: MutableState<Boolean>,
    private val backupFolderUri: State<String>,
    private val showArchivedList: MutableState<Boolean>,
    private val folderLauncher: ManagedActivityResultLauncher<Uri?, Uri?>,
    private val fileLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val createBackupLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val csvPickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val showWipeConfirm: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Copies the property into a local so the null check and the when below test one and the
        // same value.
        val currentSubpage = currentSubpage
        // No subpage selected: show the top-level settings page
        if (currentSubpage == null) {
            // The intro item gets the userName, importedAudios and selectedSubpage holders
            // themselves rather than their values, so it can read them, and write the mutable
            // ones, at its own time.
            scope.item(
                content = SettingsIntroItem(language, userName, importedAudios, selectedSubpage)
            )
            scope.item(
                content = SettingsFooterItem(language, context, uriHandler, accentColor)
            )
            // Returning here limits the top-level page to exactly these two items, and no section
            // helper runs.
            return
        }
        // There is no else branch, so a key other than the five listed, such as "unknown", adds no
        // items and the list stays empty.
        when (currentSubpage) {
            "profile" -> {
                profileSettingsSection(
                    lazyListScope = scope,
                    language = language,
                    userName = userName.value,
                    profileImageUri = profileImageUri.value,
                    viewModel = viewModel,
                    profileImagePickerLauncherSettings = profileImagePickerLauncherSettings,
                    onBack = ProfileSettingsActions(viewModel)
                )
            }
            "appearance" -> {
                // Every setting is passed as a plain snapshot value; accentColorName's value goes
                // in under the parameter name accentColorKey.
                appearanceSettingsSection(
                    lazyListScope = scope,
                    language = language,
                    themeMode = themeMode.value,
                    isCurrentDark = isCurrentDark,
                    vibrationEnabled = vibrationEnabled.value,
                    infoCardsEnabled = infoCardsEnabled.value,
                    coloredFolderCardsEnabled = coloredFolderCardsEnabled.value,
                    widgetOpacity = widgetOpacity.value,
                    accentColorKey = accentColorName.value,
                    viewModel = viewModel,
                    context = context
                )
            }
            "audio" -> {
                // The dialog flag and selected file reach this section only through wrapper
                // objects; AudioFileSelected gets both the context and the selectedAudioFile
                // holder and is passed as onPlayPreview.
                audioSettingsSection(
                    lazyListScope = scope,
                    language = language,
                    importedAudios = importedAudios.value,
                    selectedAudioFile = selectedAudioFile.value,
                    showAudioDialog = AudioDialogToggle(showAudioDialog),
                    audioPickerLauncher = AudioPickerOpener(audioPickerLauncherSettings),
                    onPlayPreview = AudioFileSelected(context, selectedAudioFile)
                )
            }
            "notifications" -> {
                // The permission launcher is passed directly, but hasNotificationPermission goes
                // in only as its current value, so the section cannot write that holder.
                notificationsSettingsSection(
                    lazyListScope = scope,
                    language = language,
                    reviewNotificationsEnabled = reviewNotificationsEnabled.value,
                    insightNotificationsEnabled = insightNotificationsEnabled.value,
                    monthlyReviewEnabled = monthlyReviewEnabled.value,
                    yearlyReviewEnabled = yearlyReviewEnabled.value,
                    viewModel = viewModel,
                    permissionLauncher = permissionLauncher,
                    hasNotificationPermission = hasNotificationPermission.value
                )
            }
            "data" -> {
                // lastBackupTime is read from BackupManager on each call that shows the data page
                // rather than kept in a field; all action wrappers but the export one take a
                // single launcher, holder or view model.
                dataBackupSettingsSection(
                    lazyListScope = scope,
                    language = language,
                    backupFolderUri = backupFolderUri.value,
                    lastBackupTime = BackupManager.getLastBackupTime(context),
                    showArchivedList = ShowArchivedToggle(showArchivedList),
                    setupLocalFolder = BackupFolderPicker(folderLauncher),
                    performManualBackupNow = BackupNowAction(viewModel),
                    restoreBackup = RestoreFilePicker(fileLauncher),
                    createBackup = CreateBackupLauncherAction(createBackupLauncher),
                    exportBackupToLaunchpad = ExportBackupAction(viewModel, context),
                    csvPickerLauncher = CsvImportPicker(csvPickerLauncher),
                    showWipeConfirm = WipeConfirmToggle(showWipeConfirm),
                    viewModel = viewModel
                )
            }
        }
    }
}
