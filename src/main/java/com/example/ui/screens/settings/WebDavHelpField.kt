package com.example.ui.screens.settings

/**
 * Declaration order fixes each constant's ordinal and the order of entries.
 */
private enum class WebDavHelpField {
    SERVER_URL,
    USERNAME,
    SYNC_FOLDER,
    PASSWORD
}
