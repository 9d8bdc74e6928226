/*
 * Immutable value pairing a type and key with a deletedAt time.
 */
package com.example.data.sync

data class SyncTombstone(
    val type: String,
    val key: String,
    val deletedAt: Long
)
