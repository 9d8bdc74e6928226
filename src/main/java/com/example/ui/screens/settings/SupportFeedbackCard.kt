/*
 * Shows a support card with a heading, a short free-and-ad-free note, and two donation buttons
 * that split the row width. Each button passes a constant URL to UriHandler.openUri and does
 * nothing else. Their inner content comes from koFiButtonContent and liberapayButtonContent. The
 * Ko-fi button is coloured by the caller's accentColor, while the Liberapay button always has the
 * same fixed yellow background.
 */
package com.example.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

// Donation pages; the buttons open them in the browser.
private const val KOFI_URL = "https://ko-fi.com/"
/**
 * Both URLs are compile-time constants and are passed to openUri without change.
 */
private const val LIBERAPAY_URL = "https://liberapay.com/"

/** Support card under the settings menu: Ko-fi and Liberapay buttons that open the browser. */
@Composable
fun SupportFeedbackCard(language: String, context: Context, uriHandler: UriHandler, accentColor: Color) {
    // The padding comes before the border in the modifier chain. The 16dp top gap therefore stays
    // outside the outline instead of inside the card.
    Card(
        modifier = Modifier.fillMaxWidth().padding(top = 16.dp).border(1.dp, AppBorder, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = AppCard)
    ) {
        // The heading, description and buttons stack inside a 16dp inner padding.
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                tr(language, "Support & Feedback", "მხარდაჭერა და უკუკავშირი", "支持与反馈", "Support & Feedback", "Soutien et retours"),
                color = TextPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            // A 6dp gap separates the heading from the description, and a wider 12dp gap comes
            // before the buttons.
            Spacer(Modifier.height(6.dp))
            // A single description sentence in five languages; it is the only body text on the
            // card.
            Text(
                tr(
                    language,
                    "Die App ist kostenlos und werbefrei. Wenn sie dir hilft, kannst du die Entwicklung unterstützen.",
                    "აპი უფასოა და რეკლამის გარეშე. თუ მოგწონთ, შეგიძლიათ მხარი დაუჭიროთ განვითარებას.",
                    "本应用免费且无广告。如果它对你有帮助，欢迎支持开发。",
                    "The app is free and ad-free. If it helps you, you can support its development.",
                    "L'application est gratuite et sans publicité. Si elle vous aide, vous pouvez soutenir son développement."
                ),
                color = TextSecondary,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.height(12.dp))
            // Each button gets weight(1f), so the two split the row width equally after the 10dp
            // gap between them.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Only the background colour comes from accentColor. The text and icon inside are
                // white, set by koFiButtonContent.
                Button(
                    onClick = { uriHandler.openUri(KOFI_URL) },
                    modifier = Modifier.weight(1f).testTag("support_kofi_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = accentColor),
                    content = koFiButtonContent
                )
                // The yellow background is fixed and ignores accentColor. liberapayButtonContent
                // draws its icon and label in near-black for contrast.
                Button(
                    onClick = { uriHandler.openUri(LIBERAPAY_URL) },
                    modifier = Modifier.weight(1f).testTag("support_liberapay_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF6C915)),
                    content = liberapayButtonContent
                )
            }
        }
    }
}
