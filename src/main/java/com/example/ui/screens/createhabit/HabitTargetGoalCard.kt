/*
 * Renders one card where a habit's direction, measurement type, unit and targets, goal horizon,
 * challenge settings and difficulty are chosen. HabitTargetGoalCard holds no state of its own:
 * every value arrives as a parameter and every edit leaves through a callback, so the caller owns
 * the state and must feed the new values back in for the UI to change. The numeric block appears
 * only while isNumeric is true, and the challenge sub-card and difficulty section appear only
 * while isFinishable is true. UnitChipRow draws the unit chips and reports each pick through both
 * onChipSelect and onUnitChange. The info buttons pass a title and message to onShowInfoDialog
 * instead of showing a dialog here.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.EmojiEvents
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppSegmentedButton
import com.example.ui.components.AppSegmentedButtonWithIcons
import com.example.ui.components.AppTextField
import com.lanvavex.habits.R

/**
 * String-coded choices are compared literally further down: challengeMode against "ACCUMULATE",
 * frequencyType against "TIMES_WEEKLY" and "TIMES_MONTHLY", and language against "de", "ka" and
 * "zh". Any other value takes the fallback branch of each when. In edit mode, the direction and
 * measurement selectors ignore taps, but the horizon selector does not. The parameters with
 * defaults let callers omit the finishable, negative, difficulty and challenge features and get
 * inert no-op callbacks.
 */
@Composable
fun HabitTargetGoalCard(
 language: String,
 isNumeric: Boolean,
 onNumericChange: (Boolean) -> Unit,
 targetValue: String,
 onTargetValueChange: (String) -> Unit,
 targetValueError: Boolean,
 clickIncrement: String,
 onClickIncrementChange: (String) -> Unit,
 unit: String,
 onUnitChange: (String) -> Unit,
 selectedChip: String,
 onChipSelect: (String) -> Unit,
 activeColor: androidx.compose.ui.graphics.Color,
 isFinishable: Boolean = false,
 onFinishableChange: (Boolean) -> Unit = {},
 totalTargetValue: String = "",
 onTotalTargetValueChange: (String) -> Unit = {},
 endDateStr: String? = null,
 onEndDateClick: () -> Unit = {},
 onClearEndDate: () -> Unit = {},
 isNegative: Boolean = false,
 onNegativeChange: (Boolean) -> Unit = {},
 difficulty: String = "MEDIUM",
 onDifficultyChange: (String) -> Unit = {},
 challengeMode: String = "ACCUMULATE",
 onChallengeModeChange: (String) -> Unit = {},
 challengeSuccessRate: Int = 90,
 onChallengeSuccessRateChange: (Int) -> Unit = {},
 frequencyType: String = "DAILY",
 isEditMode: Boolean = false,
 onShowInfoDialog: (title: String, message: String) -> Unit = { _, _ -> }
) {
 // The 20.dp shape is passed to both the card and its border modifier, so the 1.dp outline follows
 // the card's rounded corners.
 Card(
  shape = RoundedCornerShape(20.dp),
  colors = CardDefaults.cardColors(
   containerColor = com.example.ui.theme.appCard
  ),
  modifier = Modifier
   .fillMaxWidth()
   .border(1.dp, com.example.ui.theme.appBorder, RoundedCornerShape(20.dp))
 ) {
  // The 14.dp spacing separates the header, each section and the dividers between them.
  Column(
   modifier = Modifier.padding(16.dp),
   verticalArrangement = Arrangement.spacedBy(14.dp)
  ) {
   // Header row with the target icon tinted in activeColor beside the card title.
   Row(
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(10.dp)
   ) {
    // The icon is decorative, so contentDescription is null and accessibility services read only
    // the title text.
    Icon(
     painter = painterResource(R.drawable.ic_target),
     contentDescription = null,
     modifier = Modifier.size(20.dp),
     tint = activeColor
    )
    // Title of the whole card, in bold titleMedium with the primary text color.
    Text(
     text = tr(language,
      "Ziel & Messung",
      "მიზანი და გაზომვა",
      "目标与计量",
      "Goal & Measurement"),
     style = MaterialTheme.typography.titleMedium,
     color = com.example.ui.theme.textPrimary,
     fontWeight = FontWeight.Bold
    )
   }

   // Section 1: Directional Goal (Build vs Quit)
   Column(
    verticalArrangement = Arrangement.spacedBy(6.dp)
   ) {
    // SpaceBetween pushes the lock notice to the right edge while the label and info button stay
    // on the left.
    Row(
     verticalAlignment = Alignment.CenterVertically,
     horizontalArrangement = Arrangement.SpaceBetween,
     modifier = Modifier.fillMaxWidth()
    ) {
     Row(
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(4.dp)
     ) {
      // Label for the direction selector.
      Text(
       tr(language, "Gewohnheits-Richtung", "მიზანი", "目标方向", "Habit Direction"),
       style = MaterialTheme.typography.labelMedium,
       color = com.example.ui.theme.textSecondary,
       fontWeight = FontWeight.Medium
      )
      // The 20.dp button with its 16.dp icon keeps the info control compact beside the label.
      // Tapping it only calls onShowInfoDialog; the caller decides how the title and message are
      // shown.
      IconButton(
       onClick = {
        onShowInfoDialog(
         tr(language, "☝️ Richtung wählen", "☝️ მიმართულების არჩევა", "☝️ 选择方向", "☝️ Choose a direction"),
         tr(language,
          "• Aufbauen (▲): Mach es täglich! (z.B. Meditieren, Yoga)\n• Abgewöhnen (▼): Hör nicht an! (z.B. Rauchen reduzieren, Social Media reduzieren)",
          "• აშენება (▲): გააკეთე ყოველდღე! (მაგ: ტრენინგი, მედიტაცია)\n• თავი დაანებე (▼): არ გააკეთო! (მაგ: ნივთიერებები, ალკოჰოლიზმი)",
          "• 培养 (▲)：每天都去做！（例如：冥想、瑜伽）\n• 戒除 (▼)：指定不做！（例如：减少吸烟、减少刷社交媒体）",
          "• Build (▲): Do this daily! (e.g., Meditating, Yoga)\n• Quit (▼): Don't do this! (e.g., Reduce smoking, Reduce social media)"))
       },
       modifier = Modifier.size(20.dp)
      ) {
       // The icon has no content description, so the button itself is unlabeled for accessibility
       // services.
       Icon(
        imageVector = Icons.Rounded.Info,
        contentDescription = null,
        tint = com.example.ui.theme.textSecondary,
        modifier = Modifier.size(16.dp)
       )
      }
     }
     // The lock notice only tells the user the direction can't change here. The actual blocking
     // happens in the selector's callback below.
     if (isEditMode) {
      Text(
       text = tr(language, "🔒 Grundtyp fixiert", "🔒 Type locked", "🔒 类型已固定", "🔒 Type locked"),
       style = MaterialTheme.typography.labelSmall,
       color = com.example.ui.theme.textSecondary
      )
     }
    }
    // Index 0 is Build and index 1 is Quit, so selectedIndex is derived directly from isNegative
    // and the callback reports index == 1 as the new isNegative.
    AppSegmentedButtonWithIcons(
     options = listOf(
      tr(language, "Aufbauen", "აშენება", "养成", "Build") to R.drawable.ic_arrow_upward,
      tr(language, "Abgewöhnen", "თავი დაანებე", "戒除", "Quit") to R.drawable.ic_arrow_downward
     ),
     selectedIndex = if (isNegative) 1 else 0,
     onOptionSelected = { index -> 
      if (!isEditMode) {
       // This runs only outside edit mode. In edit mode the tap is dropped, so the selection stays
       // wherever isNegative already puts it.
       onNegativeChange(index == 1)
      }
     },
     testTagPrefix = "goal_segment"
    )
   }

   // Divider between the direction section and the measurement section.
   HorizontalDivider(thickness = 1.dp, color = com.example.ui.theme.appBorder)

   // Section 2: Measurement Type (Yes/No vs Numeric)
   Column(
    verticalArrangement = Arrangement.spacedBy(6.dp)
   ) {
    // Same layout as the direction header: label and info button on the left, optional lock notice
    // on the right.
    Row(
     verticalAlignment = Alignment.CenterVertically,
     horizontalArrangement = Arrangement.SpaceBetween,
     modifier = Modifier.fillMaxWidth()
    ) {
     Row(
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(4.dp)
     ) {
      // Label for the measurement type selector.
      Text(
       text = tr(language, "Art der Messung", "გაზომვის ტიპი", "计量方式", "Measurement Type"),
       style = MaterialTheme.typography.labelMedium,
       color = com.example.ui.theme.textSecondary,
       fontWeight = FontWeight.Medium
      )
      // Opens the measurement explanation through the same onShowInfoDialog callback used by the
      // other info buttons.
      IconButton(
       onClick = {
        onShowInfoDialog(
         tr(language, "📖 Messung wählen", "📖 გაზომვის არჩევა", "📖 选择计量", "📖 Choose measurement type"),
         tr(language,
          "• Ja / Nein (✅): Hast du es heute geschafft oder nicht?\n• Zahlenbasiert (#): Miss mehrmals täglich in Zahlen:\na) Erhöhen / Senken (Zählen in deltas\n  Minimalchritai)\nb) Gesamtmengen erfassen (wie viel gestern?)",
          "• დიახ / არა (✅): გავაკეთე თუ არა დღეს?\n• რიცხვითი (#): დათვალე ციფრებში რამდენჯერმე დღეში:\na) გაზრდა (დღეები ჩართული)\nb) შემცირება (დღეები გამოკლებული)\nc) ყველა უახლოესი ორი რიგების (დღის ზაღიტარულების)",
          "• 是/否 (✅)：你今天做到了吗？\n• 数值计量 (#)：按数字记录多次：\na) 增加 (每步递增)\nb) 减少 (每步递减)\nc) 保留累积总计 (今日改步)",
          "• Yes / No (✅): Did you do it today?\n• Numeric (#): Track numbers multiple times a day:\na) Increase (daily growth steps)\nb) Decrease (daily decay steps)\nc) Compound Totals (build up exact mile high)"))
       },
       modifier = Modifier.size(20.dp)
      ) {
       // Decorative info icon with no content description, matching the one in the direction
       // header.
       Icon(
        imageVector = Icons.Rounded.Info,
        contentDescription = null,
        tint = com.example.ui.theme.textSecondary,
        modifier = Modifier.size(16.dp)
       )
      }
     }
     // Shown only in edit mode, mirroring the direction lock.
     if (isEditMode) {
      Text(
       text = tr(language, "🔒 Messart fixiert", "🔒 Unit locked", "🔒 计量已固定", "🔒 Unit locked"),
       style = MaterialTheme.typography.labelSmall,
       color = com.example.ui.theme.textSecondary
      )
     }
    }
    // Index 0 is Yes / No and index 1 is Numeric, which maps to isNumeric in both directions.
    AppSegmentedButton(
     options = listOf(
      tr(language, "Ja / Nein", "დიახ / არა", "是 / 否", "Yes / No"),
      tr(language, "Zahlenbasiert", "რიცხვითი", "数值计量", "Numeric")
     ),
     selectedIndex = if (isNumeric) 1 else 0,
     onOptionSelected = { index ->
      if (!isEditMode) {
       // Gated like onNegativeChange: in edit mode, switching the measurement type is ignored.
       onNumericChange(index == 1)
      }
     },
     testTagPrefix = "measurement_type"
    )
   }
 
   // The unit chips, the target field and the increment field exist only for numeric habits.
   // Yes/No habits skip this whole block.
   if (isNumeric) {
    // The 10.dp spacing separates the header, the two chip rows and the input row.
    Column(
     modifier = Modifier.fillMaxWidth(),
     verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
     // For a Quit habit the header speaks of a limit; for a Build habit it speaks of a target.
     Text(
      text = if (isNegative) tr(language, "Einheit & Tageslimit", "ერთეული და დღიური ლიმიტი", "单位与每日上限", "Unit & Daily Limit") else tr(language, "Einheit & Tagesziel", "აირჩიეთ ერთეული", "单位与每日目标", "Unit & Daily Target"),
      style = MaterialTheme.typography.labelMedium,
      color = com.example.ui.theme.textSecondary,
      fontWeight = FontWeight.SemiBold
     )
     // Each list holds six labels. The first three fill the first chip row and the last three fill
     // the second, and the sixth, ending in "...", is the custom chip. Quit habits get their own
     // unit set. Languages other than "de", "ka" and "zh" fall back to the English labels.
     val chipLabels = if (isNegative) {
            // Unit labels for Quit habits.
            when (language) {
                "de" -> listOf("Tassen", "Zigaretten", "Minuten", "Stunden", "Mal", "Anderes...")
                "ka" -> listOf("ჭიქა", "სიგარეტი", "წუთი", "საათი", "ჯერ", "სხვა...")
                "zh" -> listOf("杯", "支", "分钟", "小时", "次", "其他...")
                else -> listOf("Cups", "Cigarettes", "Minutes", "Hours", "Times", "Custom...")
            }
        } else {
            // Unit labels for Build habits.
            when (language) {
                "de" -> listOf("Minuten", "km", "Liter", "Stunden", "Mal", "Anderes...")
                "ka" -> listOf("წუთი", "კმ", "ლიტრი", "საათი", "ჯერ", "სხვა...")
                "zh" -> listOf("分钟", "公里", "升", "小时", "次", "其他...")
                else -> listOf("Minutes", "km", "Liters", "Hours", "Times", "Custom...")
            }
        }
     
     // Row 1 and Row 2 of Chips
     Column(
      modifier = Modifier.fillMaxWidth(),
      verticalArrangement = Arrangement.spacedBy(8.dp)
     ) {
      // First row
      UnitChipRow(
       selectedChip = selectedChip,
       unit = unit,
       activeColor = activeColor,
       onChipSelect = onChipSelect,
       onUnitChange = onUnitChange,
       items = chipLabels.take(3)
      )
      
      // Second row
      UnitChipRow(
       selectedChip = selectedChip,
       unit = unit,
       activeColor = activeColor,
       onChipSelect = onChipSelect,
       onUnitChange = onUnitChange,
       items = chipLabels.drop(3)
      )
     }
     
     // Holds two or three columns, each with weight 1f: the custom unit field when it is shown,
     // then the target and increment fields. With two columns each takes half the width; with
     // three, each takes a third.
     Row(
      modifier = Modifier
       .fillMaxWidth()
       .padding(top = 4.dp),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalAlignment = Alignment.Top
     ) {
      // These are the German and English labels for the non-custom chips, plus every non-custom
      // chip label shown in the current language and direction. Picking one of those chips does
      // not count as custom.
      val currentChipLabels = listOf("Minuten", "Minutes", "km", "Liter", "Liters", "Stunden", "Hours", "Mal", "Times") +
       chipLabels.filterNot { it.endsWith("...") }
      // Custom mode is on when a custom chip is selected or when unit matches no known non-custom
      // label. For example, with Quit selected and English labels, unit "Cigarettes" appears in
      // chipLabels, so custom mode stays off unless selectedChip is "Custom...". An empty unit
      // matches nothing, so custom mode is on.
      val isCustomSelected = selectedChip == "Anderes..." || selectedChip == "Custom..." || !currentChipLabels.contains(unit)
      // Custom Unit Name (Visible only if custom selected)
      if (isCustomSelected) {
       // The custom unit column shares the row's width with the target and increment columns.
       Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(4.dp)
       ) {
        // A shorter label text is used for this column, with one line and an ellipsis so it fits
        // the narrow column.
        Text(
         text = tr(language, "Eigene Einheit", "Custom Unit"),
         style = MaterialTheme.typography.labelSmall,
         color = com.example.ui.theme.textSecondary,
         fontWeight = FontWeight.Medium,
         maxLines = 1,
         overflow = TextOverflow.Ellipsis
        )
        // Typing here writes straight into unit through onUnitChange. Once the text matches no
        // known label, isCustomSelected stays true, so the field remains visible.
        AppTextField(
         value = unit,
         onValueChange = onUnitChange,
         placeholder = tr(language, "z. B. Tassen", "e.g. cups"),
         singleLine = true
        )
       }
      }

      // Numeric Target/Goals Column
      Column(
       modifier = Modifier.weight(1f),
       verticalArrangement = Arrangement.spacedBy(4.dp)
      ) {
       // The label depends on two values. isNegative picks between a limit and a target, and
       // frequencyType picks the period, with any value other than the two weekly and monthly
       // codes treated as daily. For example, isNegative = true with "TIMES_MONTHLY" shows the
       // monthly max label.
       Text(
        text = if (isNegative) {
         // Limit labels for Quit habits.
         when (frequencyType) {
          "TIMES_WEEKLY" -> tr(language, "Wochenlimit (max)", "კვირის ლიმიტი", "每周上限", "Weekly Limit (Max)")
          "TIMES_MONTHLY" -> tr(language, "Monatslimit (max)", "თვის ლიმიტი", "每月上限", "Monthly Limit (Max)")
          else -> tr(language, "Tageslimit (max)", "დღიური ლიმიტი", "每日上限", "Daily Limit (Max)")
         }
        } else {
         // Target labels for Build habits.
         when (frequencyType) {
          "TIMES_WEEKLY" -> tr(language, "Wochenziel", "კვირის მიზანი", "每周目标", "Weekly Target")
          "TIMES_MONTHLY" -> tr(language, "Monatsziel", "თვის მიზანი", "每月目标", "Monthly Target")
          else -> tr(language, "Tagesziel", "დღიური მიზანი", "每日目标", "Daily Target")
         }
        },
        style = MaterialTheme.typography.labelSmall,
        color = com.example.ui.theme.textSecondary,
        fontWeight = FontWeight.Medium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
       )
       // KeyboardType.Decimal only chooses the on-screen keyboard; it does not filter the input.
       // The raw string goes to onTargetValueChange as typed, including empty or non-numeric text.
       AppTextField(
        value = targetValue,
        onValueChange = onTargetValueChange,
        isError = targetValueError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true
       )
      }
      
      // Increase per click Column
      Column(
       modifier = Modifier.weight(1f),
       verticalArrangement = Arrangement.spacedBy(4.dp)
      ) {
       // Label for the amount added per click.
       Text(
        text = tr(language, "Erhöhung (+)", "Increment (+)"),
        style = MaterialTheme.typography.labelSmall,
        color = com.example.ui.theme.textSecondary,
        fontWeight = FontWeight.Medium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
       )
       // The "1" is only a placeholder hint. An empty field still sends an empty string to
       // onClickIncrementChange, so any default of 1 has to be applied by whoever reads the value.
       AppTextField(
        value = clickIncrement,
        onValueChange = onClickIncrementChange,
        placeholder = "1",
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true
       )
      }
     }
    }
   }

   // Divider before the goal horizon section, drawn whether or not the numeric block is shown.
   HorizontalDivider(thickness = 1.dp, color = com.example.ui.theme.appBorder)

   // Section 3: Goal Horizon (Ongoing Routine vs Finishable Goal)
   Column(
    verticalArrangement = Arrangement.spacedBy(8.dp)
   ) {
    // Header row for the horizon section. Unlike the two sections above, it has no lock notice.
    Row(
     verticalAlignment = Alignment.CenterVertically,
     horizontalArrangement = Arrangement.SpaceBetween,
     modifier = Modifier.fillMaxWidth()
    ) {
     // Groups the horizon label with its info button.
     Row(
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(6.dp)
     ) {
      // Label for the horizon selector.
      Text(
       text = tr(language, "Ziel-Horizont", "მიზნის ტიპი", "目标周期", "Goal Horizon"),
       style = MaterialTheme.typography.labelMedium,
       color = com.example.ui.theme.textSecondary,
       fontWeight = FontWeight.Medium
      )
      // Opens the horizon explanation through onShowInfoDialog.
      IconButton(
       onClick = {
        onShowInfoDialog(
         tr(language, "🎯 Ziel wählen", "🎯 მიზნის არჩევა", "🎯 选择目标", "🎯 Choose a goal type"),
         tr(language,
          "• Dauerhafte Routine (∞): Ein Ziel, das nie stoppt (z.B. Meditation). Es liegt in deiner Routine.\n• Abschließbares Ziel (🏆): Ein Ziel mit absolutem Zeitlimit. Wird automatisch als KOMPLETT markiert, sobald deine absolute Zahlensumme erreicht ist!",
          "• მუდმივი შემოქმედება (∞): მიზანი, რომელიც არასოდეს მთავრდება (მაგ. მედიტაცია). ეს რიგითი ამპასია.\n• დასრულებული მიზანი (🏆): გაქცევა თუ არა? დადგენილია! თუ მიზანი შეგოწმდა, ის მოხდა! მიაქციეთ ამ ეტაპზე",
          "• 持续习惯 (∞)：永远只活人过 (例如冥想)。它是你的日常惯例。\n• 可达成目标 (🏆)：有最终日期限度的目标。一旦你的累计目标屈，它将自动标记为已完成！",
          "• Ongoing Routine (∞): A goal that has no absolute ending goal (e.g., Meditation). It's your daily routine.\n• Finishable Goal (🏆): A target with specific amounts or deadlines that can be marked completed."))
       },
       modifier = Modifier.size(20.dp)
      ) {
       // Decorative info icon with no content description.
       Icon(
        imageVector = Icons.Rounded.Info,
        contentDescription = null,
        tint = com.example.ui.theme.textSecondary,
        modifier = Modifier.size(16.dp)
       )
      }
     }
    }
    // Index 1 means finishable. Its label changes with isNegative, but the reported value is
    // always index == 1. This callback is not gated by isEditMode, so the horizon can be changed
    // while editing.
    AppSegmentedButton(
     options = listOf(
      tr(language, "Dauerhafte Routine", "მუდმივი ჩვევა", "持续习惯", "Ongoing Routine"),
      if (isNegative) tr(language, "Tage-Challenge", "დღეების გამოწვევა", "天数挑战", "Days Challenge") else tr(language, "Abschließbares Ziel", "დასრულებადი მიზანი", "可达成目标", "Finishable Goal")
     ),
     selectedIndex = if (isFinishable) 1 else 0,
     onOptionSelected = { index -> onFinishableChange(index == 1) },
     testTagPrefix = "goal_horizon"
    )

    // The challenge configuration card is built only for finishable goals. Ongoing routines show
    // nothing here.
    if (isFinishable) {
     // Special configuration values for finishable goals
     val accentGreen = com.example.ui.theme.AccentGreen
     // The inner card uses a half-transparent progressTrack background and the same border color
     // as the outer card, with a smaller 14.dp radius.
     Card(
      shape = RoundedCornerShape(14.dp),
      colors = CardDefaults.cardColors(
       containerColor = com.example.ui.theme.progressTrack.copy(alpha = 0.5f)
      ),
      modifier = Modifier
       .fillMaxWidth()
       .border(1.dp, com.example.ui.theme.appBorder, RoundedCornerShape(14.dp))
     ) {
      // Stacks the sub-header above the goalChallengeContent block, 12.dp apart.
      Column(
       modifier = Modifier.padding(12.dp),
       verticalArrangement = Arrangement.spacedBy(12.dp)
      ) {
       // Sub-Header
       Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier.fillMaxWidth()
       ) {
        // Groups the trophy icon with the sub-header text.
        Row(
         verticalAlignment = Alignment.CenterVertically,
         horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
         // Decorative trophy icon in the accent green.
         Icon(
          imageVector = Icons.Rounded.EmojiEvents,
          contentDescription = null,
          tint = accentGreen,
          modifier = Modifier.size(16.dp)
         )
         // Sub-header text in the same accent green as the icon.
         Text(
          text = tr(language, "Ziel & Challenge-Modus", "მიზნის და გამოწვევის პარამეტრები", "目标与挑战模式设置", "Goal & Challenge Config"),
          color = accentGreen,
          fontWeight = FontWeight.Bold,
          style = MaterialTheme.typography.labelMedium
         )
        }
        // The message is chosen first by language, then by the first true condition in order:
        // ACCUMULATE mode, then isNegative, then isNumeric, then the plain case. So a numeric Quit
        // habit in any other mode gets the isNegative text, because that check comes before
        // isNumeric. Some messages embed targetValue and unit, and those are read from this
        // composition's parameters when the button is tapped.
        IconButton(
         onClick = {
                    onShowInfoDialog(
                        tr(language, "🏆 Wie Challenges funktionieren", "🏆 გამოწვევების მუშაობა", "🏆 挑战任务的运作方式", "🏆 How Challenges Work"),
                        when (language) {
                            "de" -> when {
                                // Selected when challengeMode is "ACCUMULATE", whatever isNegative
                                // and isNumeric are.
                                challengeMode == "ACCUMULATE" -> "• Akkumulieren: Erledige ein Ziel über mehrere Tage hinweg, bis die Summe erreicht ist (z. B. 20 Liter in 10 Tagen).\n• Erfolgsgrenze (z. B. 90%): Setze eine prozentuale Grenze. Eine Challenge gilt bereits nach 90 Tagen (von 100) als erfolgreich abgeschlossen!"
                                // Reached only outside ACCUMULATE mode for Quit habits.
                                isNegative -> "• Streak / Diät (Cheat Days): Halte die Disziplin. Einzelne Verstöße mindern den Fortschritt, aber eine Challenge schließt erst am regulären Enddatum ab."
                                // Reached only for numeric Build habits outside ACCUMULATE mode.
                                // It interpolates the current target value and unit.
                                isNumeric -> "• Streak / Diät (Max): Bleibe an $targetValue $unit.\n• Erfolgsgrenze (z. B. 90%): Bleibe 9 Tage von 10 unter diesem Tageslimit, um die Challenge zu meistern!"
                                else -> "• Streak (Lückenlose Serie): Es dürfen keine Ausfalltage erfolgen. Fehler führen zu Vorwärtsverlust.\n• Erfolgsgrenze (z. B. 90%): Erledige dein Ziel täglich für 90 Tage von 100 Tagen, um auf dem Podium zu landen!"
                            }
                            "ka" -> when {
                                // Same branch order as the "de" case: ACCUMULATE first.
                                challengeMode == "ACCUMULATE" -> "• დაგროვება: შეიძინეთ ერთი მიზანი რამდენიმე დღეში თანდათანობით მიაღწიოთ მიზანს (მაგ. 20 ლიტრი ოქრო 10 დღში).\n• წარმატების ზღვარი (მაგ. 90%): დააყენეთ პროცენტული ზღვარი! გადადის თუ არა 90 დღე 100-ში, მოგლა მორიგება სრულდება!"
                                // Quit-habit branch outside ACCUMULATE mode.
                                isNegative -> "• გამოსასვლელი თუნდაც: დაიცავით ნოტოვიდი. ცალკეული შეძენები მივიღებენ ჯამს, მაგრამ ნაჭეხის მოხატვაში ადგილად ჭარბობს.."
                                // Numeric Build branch. It interpolates targetValue and unit.
                                isNumeric -> "• Streak (მაქსიმალური შემოწმება): ²3 $targetValue $unit ქვემოთ.\n• წარმატების ზღვარი (მაგ. 90%): იყავით გაწეორებულ შეუწყაბულ გრძელი მოქმედიათა დღე 100-ში 9-ისა."
                                else -> "• Streak (თანმიმდევრობა): მიღება გაგრძელების ნამდვილი თანმიმდევრობა. შუალედური არუჭაზე შედეგი იძირება.\n• წარმატების ზღვარი (მაგ. 90%): ყოველდღიურად შეასრულეთ ჩევა მიმართულება 90 დღე 100-ის დღის გაცერში, რომ იოთ ნოტოტია მოისხათა!"
                            }
                            "zh" -> when {
                                // ACCUMULATE branch for "zh".
                                challengeMode == "ACCUMULATE" -> "• 持续累积：完成一个目标，在数天内累积至你的总目标（例如在 10 天内奖励 20 升金牛）。\n• 成功阈值 (例如 90%)：设置一个百分比门槛。在 100 天计划中，只要你完成 90 天，挑战即为成功完成！比如7天完成，阈值设为90%，就是完成6天就可以了！"
                                // Quit-habit branch for "zh".
                                isNegative -> "• 完全杜绝：保持绝对自律。单次失误只会增加计数，但你仍需持续消灭发生次数至积累大计数末尾即可完工。"
                                // Numeric Build branch for "zh". It interpolates targetValue and
                                // unit.
                                isNumeric -> "• 弹性限额 (最大值)：把数额控制在 $targetValue $unit 以下。\n• 成功阈值 (例如 90%)：在 10 天计划内中，只要 9 天总控次数低于额度即为成功！比如7天完成，阈值设为90%，就是有6天没有超过设定数额就可以！"
                                else -> "• 完全不间断 (Streak)：严禁发生中断。一旦遗漏当天回报或忘掉，进度就会从头打回或倒退。\n• 成功阈值 (例如 90%)：100 天计划表，哪怕中间错过关键数天，攻占 90 天亦必须全数分配在那排前列！"
                            }
                            else -> when {
                                // Fallback language, ACCUMULATE branch. This is the only fallback
                                // message that interpolates targetValue and unit.
                                challengeMode == "ACCUMULATE" -> "• Accumulate Totals: Meet one target over multiple days until it hits your total goal (e.g. 20 gold liters over 10 days).\n• Success Threshold (e.g. 90%): Choose a percentage target. If you do the task on any 9 out of 10 days, marking $targetValue $unit each day but missed one day, the win stands as completed!"
                                // Fallback-language branch for Quit habits outside ACCUMULATE
                                // mode.
                                isNegative -> "• Zero Avoidance: Remain strict to your disability! Any single breach marks a slip, yet gaining any 9 days out of 10 successfully still grants an achievement navigating past potential setbacks."
                                // Fallback-language branch for numeric Build habits outside
                                // ACCUMULATE mode.
                                isNumeric -> "• Max Cap Limits: Keep totals below your threshold! If you keep your daily limits safe for at least 9 days out of 10, your consistency winning points triumph."
                                else -> "• Streak: No skipping/walking-away on any day. If you miss a checkbox or hit zero days straight, your success pendulum is set\\back instantly to 0."
                            }
                        }
                    )
                },
         modifier = Modifier.size(20.dp)
        ) {
         // Unlike the other info icons, this one has a content description, so accessibility
         // services announce it.
         Icon(
          imageVector = Icons.Rounded.Info,
          contentDescription = tr(language, "Info", "ინფო", "说明", "Info"),
          tint = com.example.ui.theme.textSecondary,
          modifier = Modifier.size(15.dp)
         )
        }
       }

       // Mode Context Config
       goalChallengeContent(
                        challengeMode = challengeMode,
                        language = language,
                        isNegative = isNegative,
                        isNumeric = isNumeric,
                        unit = unit,
                        totalTargetValue = totalTargetValue,
                        onTotalTargetValueChange = onTotalTargetValueChange,
                        challengeSuccessRate = challengeSuccessRate,
                        targetValue = targetValue,
                        onChallengeModeChange = onChallengeModeChange,
                        onChallengeSuccessRateChange = onChallengeSuccessRateChange,
                        onShowInfoDialog = onShowInfoDialog
                    )
      }
     }
    }
   }

   // This divider is drawn even when the difficulty section below is hidden, so an ongoing routine
   // ends with a trailing divider.
   HorizontalDivider(thickness = 1.dp, color = com.example.ui.theme.appBorder)

   // Section 4: Difficulty & Rating
   if (isFinishable) {
    // Difficulty is offered only for finishable goals. The current value and its change callback
    // pass straight through, along with the dialog callback.
    HabitDifficultySection(
     language = language,
     difficulty = difficulty,
     onDifficultyChange = onDifficultyChange,
     onShowInfoDialog = onShowInfoDialog
    )
   }
  }
 }
}

/**
 * Draws one row of equal-width chip buttons for the given labels. A chip looks selected when it is
 * the selected chip, or when it is a non-custom chip whose label equals unit ignoring case.
 */
@Composable
private fun UnitChipRow(
 selectedChip: String,
 unit: String,
 activeColor: androidx.compose.ui.graphics.Color,
 onChipSelect: (String) -> Unit,
 onUnitChange: (String) -> Unit,
 items: List<String>
) {
 // Each chip gets weight 1f, so a row of three splits the width evenly with 8.dp gaps.
 Row(
  modifier = Modifier.fillMaxWidth(),
  horizontalArrangement = Arrangement.spacedBy(8.dp),
  verticalAlignment = Alignment.Top
 ) {
  // Chips are identified by their label text, so the same string passed as selectedChip or unit is
  // what marks a chip as selected.
  items.forEach { item ->
   val isCustomChip = item.endsWith("...")
   // The custom chip is excluded from the unit match, so typing text that ends in "..." never
   // highlights it. Only selectedChip can. For example, unit "minutes" highlights the "Minutes"
   // chip even if selectedChip still names another chip.
   val isSelected = selectedChip == item || (unit.equals(item, ignoreCase = true) && !isCustomChip)
   // onChipSelect runs before onUnitChange, so the caller receives the chip first and the unit
   // second.
   Button(
    onClick = {
     onChipSelect(item)
     if (!isCustomChip) {
      // A regular chip copies its own label into unit, which keeps the unit text and the
      // highlighted chip in step.
      onUnitChange(item)
     } else {
      // The custom chip clears unit. An empty unit matches no known label, so the custom unit
      // field appears empty and ready for typing.
      onUnitChange("")
     }
    },
    modifier = Modifier
     .weight(1f)
     .height(44.dp),
    shape = RoundedCornerShape(12.dp),
    colors = ButtonDefaults.buttonColors(
     containerColor = if (isSelected) activeColor else com.example.ui.theme.progressTrack,
     contentColor = if (isSelected) androidx.compose.ui.graphics.Color.White else com.example.ui.theme.textPrimary
    ),
    border = BorderStroke(1.dp, if (isSelected) androidx.compose.ui.graphics.Color.Transparent else com.example.ui.theme.appBorder),
    contentPadding = PaddingValues(0.dp)
   ) {
    // Bold text marks the selected chip, next to the activeColor fill and white text. Long labels
    // are cut to one line with an ellipsis.
    Text(
     text = item,
     style = MaterialTheme.typography.labelMedium,
     fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
     maxLines = 1,
     overflow = TextOverflow.Ellipsis
    )
   }
  }
 }
}
