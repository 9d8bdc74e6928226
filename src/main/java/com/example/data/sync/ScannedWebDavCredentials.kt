package com.example.data.sync

/**
 * 扫码导入的 WebDAV 连接信息
 */
data class ScannedWebDavCredentials(
    val serverUrl: String,
    val username: String = "",
    val password: String = "",
    val syncFolder: String? = null
)
