/*
 * Lists the four WebDAV fields: server URL, username, sync folder and password.
 */
package com.example.ui.screens.settings

internal enum class WebDavHelpField {
    SERVER_URL,
    USERNAME,
    SYNC_FOLDER,
    PASSWORD
}
