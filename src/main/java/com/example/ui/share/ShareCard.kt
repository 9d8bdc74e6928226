/*
 * Renders share cards as Android bitmaps, shares them, and provides the bottom sheet that the
 * share dialogs use. renderShareCard paints a fixed-size canvas from top to bottom, keeping a
 * running y position that drawBlock advances by the height of each text block.
 * renderHabitShareBitmap turns a habit and the chosen figures into the stats and footer lists that
 * renderShareCard takes. shareBitmapImage writes the bitmap to the cache and opens a chooser
 * through a FileProvider URI. ShareSheet lays out the preview, one clickable swatch per preset
 * that calls SelectThemeAction with its index and the shared state, the caller's options, and the
 * share button.
 */
package com.example.ui.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.example.data.Habit
import com.example.data.getPeriodicTargetCount
import com.example.getLocalizedUnit
import com.example.tr
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import java.io.File
import java.io.FileOutputStream

/** The looks a share card can take. */
val SHARE_THEME_PRESETS = listOf(
    ShareThemePreset("Violet", listOf(Color(0xFF2A1B5C), Color(0xFF7C5CFF)), Color(0xFFFFC857), Color.White),
    ShareThemePreset("Ocean", listOf(Color(0xFF0F2027), Color(0xFF2C5364)), Color(0xFF4FC3F7), Color.White),
    ShareThemePreset("Sunset", listOf(Color(0xFFB0305C), Color(0xFFFF9A5A)), Color(0xFFFFF3B0), Color.White),
    ShareThemePreset("Forest", listOf(Color(0xFF134E5E), Color(0xFF71B280)), Color(0xFFFFEB3B), Color.White),
    ShareThemePreset("Paper", listOf(Color(0xFFFAFAF7), Color(0xFFE4E4DE)), Color(0xFF111115), Color(0xFF111115))
)

/**
 * The card is 1080 by 1350 pixels, a 4:5 portrait. ShareSheet uses the same ratio for its preview
 * so the preview is not distorted.
 */
private const val CARD_WIDTH = 1080
private const val CARD_HEIGHT = 1350

/**
 * Draws a 1080x1350 share card on the preset's gradient: the avatar if any, the [header] label,
 * [title] and [subtitle], the [stats] two by two (value over label), the [footer] lines and the
 * app line at the bottom.
 */
internal fun renderShareCard(
    preset: ShareThemePreset,
    header: String,
    title: String,
    subtitle: String?,
    stats: List<Pair<String, String>>,
    footer: List<String>,
    avatar: Bitmap? = null
): Bitmap {
    // ARGB_8888 keeps full colour and alpha per pixel, and the PNG export preserves both.
    val bitmap = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // LinearGradient gets null positions, so the preset's colours are spread evenly along the
    // diagonal from the top-left to the bottom-right corner.
    val colors = preset.bgColors.map { it.toArgb() }.toIntArray()
    canvas.drawRect(0f, 0f, CARD_WIDTH.toFloat(), CARD_HEIGHT.toFloat(), Paint().apply {
        shader = LinearGradient(0f, 0f, CARD_WIDTH.toFloat(), CARD_HEIGHT.toFloat(), colors, null, Shader.TileMode.CLAMP)
    })
    val textColor = preset.textColor.toArgb()
    val accent = preset.accentColor.toArgb()
    // Secondary text uses the preset's text colour at 75% alpha.
    val mutedText = preset.textColor.copy(alpha = 0.75f).toArgb()
    // y is the top edge of the next block, and it starts 110 px down.
    var y = 110f
    if (avatar != null) {
        val size = 220f
        // The avatar is scaled to 220 by 220 without keeping its aspect ratio. It is then painted
        // as a circle filled with a bitmap shader, which crops it round.
        val scaled = Bitmap.createScaledBitmap(avatar, size.toInt(), size.toInt(), true)
        // (1080 - 220) / 2 = 430 centres the avatar horizontally.
        val left = (CARD_WIDTH - size) / 2
        canvas.save()
        canvas.translate(left, y)
        canvas.drawCircle(size / 2, size / 2, size / 2, Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) })
        canvas.restore()
        // This adds the avatar height plus a 40 px gap, so the header starts at 110 + 260 = 370
        // instead of 110.
        y += size + 40f
    }
    // Text blocks keep an 80 px margin on each side, which leaves a 920 px column. The header is
    // one upper-case line in the accent colour.
    y = canvas.drawBlock(header.uppercase(), textPaint(40f, accent, true), 80f, CARD_WIDTH - 160f, y, 1) + 24f
    // The title may wrap to two lines and is ellipsized after that.
    y = canvas.drawBlock(title, textPaint(84f, textColor, true), 80f, CARD_WIDTH - 160f, y, 2) + 12f
    // A null or blank subtitle is skipped, so no space is reserved for it.
    if (!subtitle.isNullOrBlank()) y = canvas.drawBlock(subtitle, textPaint(40f, mutedText), 80f, CARD_WIDTH - 160f, y, 2)
    y += 70f
    // Stats are laid out two per row. An odd last stat gets the whole 920 px width; three stats,
    // for example, give one row of two 460 px cells and then one 920 px cell.
    stats.chunked(2).forEach { row ->
        val width = (CARD_WIDTH - 160f) / row.size
        // bottom tracks the lowest label in the row, so a two-line label pushes the next row down.
        var bottom = y
        row.forEachIndexed { index, (value, label) ->
            val left = 80f + index * width
            // The value is one line of 80 px accent text, and its label starts right below it.
            val valueBottom = canvas.drawBlock(value, textPaint(80f, accent, true), left, width, y, 1)
            bottom = maxOf(bottom, canvas.drawBlock(label, textPaint(36f, textColor), left, width, valueBottom, 2))
        }
        y = bottom + 50f
    }
    // Blank footer lines are dropped, and each remaining line may wrap to three lines.
    footer.filter { it.isNotBlank() }.forEach {
        y = canvas.drawBlock(it, textPaint(42f, textColor), 80f, CARD_WIDTH - 160f, y, 3) + 16f
    }
    // The app line is drawn at a fixed top of 1350 - 110 = 1240 px, independent of y.
    canvas.drawBlock("Everyday Habits", textPaint(34f, mutedText, true), 80f, CARD_WIDTH - 160f, CARD_HEIGHT - 110f, 1)
    return bitmap
}

/**
 * Each block gets a new anti-aliased TextPaint. Setting bold switches to the default bold
 * typeface.
 */
private fun textPaint(size: Float, color: Int, bold: Boolean = false) = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = size
    this.color = color
    typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
}

/** Draws [text] centred in the column [left]..[left]+[width] from [top]; returns its bottom. */
private fun Canvas.drawBlock(text: String, paint: TextPaint, left: Float, width: Float, top: Float, maxLines: Int): Float {
    // StaticLayout wraps the text to the column width, centres each line, and cuts the text to
    // maxLines with an ellipsis at the end.
    val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width.toInt())
        .setAlignment(Layout.Alignment.ALIGN_CENTER)
        .setMaxLines(maxLines)
        .setEllipsize(TextUtils.TruncateAt.END)
        .build()
    // translate moves the layout origin to the column's top-left corner. save and restore keep
    // that shift from affecting later drawing.
    save()
    translate(left, top)
    layout.draw(this)
    restore()
    // Returning top plus layout.height lets callers stack blocks by feeding the result back in as
    // the next top.
    return top + layout.height
}

/** A habit's card; the figures passed as null (or showTarget false) are left out. */
fun renderHabitShareBitmap(
    habit: Habit,
    streakDays: Int?,
    last30DaysRate: Int?,
    totalCompletions: Int?,
    showTarget: Boolean,
    userName: String?,
    customMotto: String?,
    preset: ShareThemePreset,
    language: String,
    context: Context
): Bitmap {
    // Stats are added in a fixed order: streak, rate, total, then target. Each null figure is
    // skipped; with only streak 12 and rate 80, for example, the card shows "12" and "80%" side by
    // side.
    val stats = buildList {
        streakDays?.let { add("$it" to tr(language, "Tage Serie", "დღიანი სერია", "天连续", "Day Streak", "Jours de série")) }
        last30DaysRate?.let { add("$it%" to tr(language, "Erfolgsquote (30 Tage)", "წარმატება (30 დღე)", "成功率（30天）", "Success Rate (30 days)", "Taux de réussite (30 jours)")) }
        totalCompletions?.let { add("$it" to tr(language, "Abschlüsse gesamt", "სულ შესრულება", "累计完成", "Total Completions", "Réussites au total")) }
        if (showTarget) add(habitTargetText(habit, language) to tr(language, "Ziel", "მიზანი", "目标", "Target", "Objectif"))
    }
    // The motto comes first, in typographic quotes, followed by the name after a dash. Either one
    // is left out when it is null.
    val footer = listOfNotNull(customMotto?.let { "„$it“" }, userName?.let { "— $it" })
    // The habit's category becomes the card header, and its description the subtitle.
    return renderShareCard(preset, habit.category, habit.name, habit.description, stats, footer)
}

// "≥ 5 Pages", "3× / week" or "Daily".
private fun habitTargetText(habit: Habit, language: String): String {
    // count is the result of getPeriodicTargetCount with 1; only the TIMES_ branches use it.
    val count = getPeriodicTargetCount(habit, 1)
    return when {
        // NUMBER habits take precedence over any frequency. Negative habits get "≤" and all others
        // "≥". trim drops the trailing space when the unit text is empty.
        habit.type == "NUMBER" -> {
            // Whole targets drop the decimal: 5.0 becomes "5", while 2.5 stays "2.5".
            val value = if (habit.targetValue % 1f == 0f) habit.targetValue.toInt().toString() else habit.targetValue.toString()
            "${if (habit.isNegative) "≤" else "≥"} $value ${getLocalizedUnit(habit.unit, language)}".trim()
        }
        // A count of 3, for example, gives "3× / week" in English.
        habit.frequency == "TIMES_WEEKLY" -> "$count× / " + tr(language, "Woche", "კვირა", "周", "week", "semaine")
        habit.frequency == "TIMES_MONTHLY" -> "$count× / " + tr(language, "Monat", "თვე", "月", "month", "mois")
        habit.frequency == "TIMES_YEARLY" -> "$count× / " + tr(language, "Jahr", "წელი", "年", "year", "an")
        // Daily habits show only a word. Any frequency not matched above falls back to the
        // scheduled label.
        habit.frequency == "DAILY" -> tr(language, "Täglich", "ყოველდღე", "每天", "Daily", "Quotidien")
        else -> tr(language, "Nach Plan", "გეგმით", "按计划", "Scheduled", "Planifié")
    }
}

/**
 * Writes [bitmap] as a PNG into the cache and offers it through the share sheet, with [text] as
 * the caption.
 */
fun shareBitmapImage(context: Context, bitmap: Bitmap, title: String, text: String) {
    // A failure while writing the file, building the URI or starting the chooser is caught and
    // only printed, so the user sees no error.
    try {
        // The file name is fixed, so each share overwrites the previous card.
        val file = File(context.cacheDir, "share_card.png")
        // PNG is lossless, so the quality value 100 has no effect. use closes the stream even if
        // compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority string must match a FileProvider that the app declares, otherwise
        // getUriForFile throws and the catch swallows the error.
        val uri = FileProvider.getUriForFile(context, "com.example.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, text)
            // The read grant lets the receiving app open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The context may not be an Activity, so the chooser starts in a new task.
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/** The sheet every share dialog shows: preview, theme choice, the dialog's own [options], share button. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ShareSheet(
    dragHandle: @Composable () -> Unit,
    title: String,
    preview: ImageBitmap,
    selectedThemeIndexState: MutableIntState,
    onDismiss: () -> Unit,
    onShare: () -> Unit,
    shareLabel: @Composable RowScope.() -> Unit,
    options: @Composable ColumnScope.() -> Unit = {}
) {
    // skipPartiallyExpanded makes the sheet open fully at once instead of stopping halfway.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), dragHandle = dragHandle, containerColor = appBg) {
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(title, color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(12.dp))
            // The preview takes 70% of the sheet width at the card's 1080:1350 ratio.
            Image(preview, null, Modifier.fillMaxWidth(0.7f).aspectRatio(CARD_WIDTH / CARD_HEIGHT.toFloat()).clip(RoundedCornerShape(16.dp)))
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each swatch shows its preset's gradient. The selected swatch gets a 3 dp violet
                // ring, and the others get a 1 dp border.
                SHARE_THEME_PRESETS.forEachIndexed { index, preset ->
                    Spacer(
                        Modifier
                            .size(36.dp)
                            .clip(CircleShape)
                            .background(Brush.linearGradient(preset.bgColors))
                            .border(if (index == selectedThemeIndexState.intValue) 3.dp else 1.dp, if (index == selectedThemeIndexState.intValue) primaryViolet else appBorder, CircleShape)
                            .clickable(onClick = SelectThemeAction(index, selectedThemeIndexState))
                            .testTag("share_theme_$index")
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            // The dialog's own controls go here. The default is empty, as it is for the card-only
            // sheets.
            options()
            Spacer(Modifier.height(16.dp))
            // content takes the caller's RowScope label, so each dialog supplies its own icon and
            // text.
            Button(
                onClick = onShare,
                modifier = Modifier.fillMaxWidth().height(52.dp).testTag("btn_share_image"),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = primaryViolet, contentColor = Color.White),
                content = shareLabel
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}
