/*
 * Loads the stored profile photo and shows it in a round avatar, falling back to the user's
 * initial. loadProfileBitmap returns null on a blank URI, an unopenable stream, an undecodable
 * image or any exception. ProfileAvatar decodes through it under remember, keyed on the URI and
 * the file's time stamp, so a replaced photo under the same URI is decoded again. The same accent
 * colour drives the tinted background, the border and the fallback letter.
 */
package com.example.ui.screens.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File

/** The stored profile photo (the picker's copy in app storage); null when none is set or readable. */
fun loadProfileBitmap(context: Context, imageUri: String?): Bitmap? {
    // Returns null before touching the ContentResolver when no URI is set or it is only
    // whitespace.
    if (imageUri.isNullOrBlank()) return null
    return try {
        // openInputStream may return null, which yields null here. use closes the stream once
        // decoding is done.
        context.contentResolver.openInputStream(Uri.parse(imageUri))?.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }
}

/** Round profile photo; without one, the name's first letter in the accent colour. */
@Composable
fun ProfileAvatar(imageUri: String?, userName: String, accentColor: Color, size: Dp, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Each new pick overwrites the same file under the same URI, so its time stamp tells them apart.
    val stamp = imageUri?.let { Uri.parse(it).path }?.let { File(it).lastModified() } ?: 0L
    // Decoding runs again only when the URI or its time stamp changes, not on every recomposition.
    val bitmap = remember(imageUri, stamp) { loadProfileBitmap(context, imageUri)?.asImageBitmap() }
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(accentColor.copy(alpha = 0.15f))
            .border(2.dp, accentColor, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        if (bitmap != null) {
            Image(bitmap, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Text(
                userName.trim().take(1).uppercase().ifEmpty { "?" },
                color = accentColor,
                fontWeight = FontWeight.Bold,
                fontSize = (size.value / 2.4f).sp
            )
        }
    }
}
