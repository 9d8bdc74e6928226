// Stand-in for the camera QR scanner, which needs a device: the host hands the "camera frame" (a
// picture of a QR code) to CameraFrameStandIn, and this dialog decodes it with ZXing and passes
// the text on, as the scanner would.
package com.example.ui.screens.settings

import android.graphics.Bitmap
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.example.tr
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/** The picture the stand-in camera sees; set by the launcher or a test. */
object CameraFrameStandIn {
    var frame: Bitmap? = null
}

@Composable
fun WebDavQrScannerDialog(lang: String, onCodeScanned: (String) -> Unit, onDismiss: () -> Unit) {
    val frame = CameraFrameStandIn.frame
    val text = frame?.let { bmp ->
        val pixels = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        runCatching { QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, pixels)))).text }.getOrNull()
    }
    if (text != null) {
        LaunchedEffect(text) { onCodeScanned(text) }
        return
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(tr(lang, "QR-Code scannen", "QR კოდის სკანირება", "扫描二维码", "Scan QR code", "Scanner le QR code")) },
        text = { Text(tr(lang, "Kein QR-Code im Bild.", "სურათში QR კოდი არ არის.", "画面中没有二维码。", "No QR code in view.", "Aucun QR code visible.")) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(tr(lang, "Schließen", "დახურვა", "关闭", "Close", "Fermer")) } }
    )
}
