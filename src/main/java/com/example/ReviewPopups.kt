/*
 * Draws the review dialogs over the app from two state holders owned by the caller, and runs the
 * New-Year popup on its own. A non-null activeMonthlyReview shows the monthly dialog, and a
 * non-null popupReviewYear shows the yearly one; each dismiss handler is given the holder that
 * opened its dialog. The New-Year popup watches the log list and appears in January when the past
 * year has logs and its shown flag is unset. Its confirm handler is given popupReviewYear, the
 * holder that drives the yearly dialog.
 */
package com.example

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.EffectiveDateHelper
import com.example.ui.HabitsViewModel
import com.example.ui.dialogs.MonthlyReviewDialog
import com.example.ui.dialogs.YearlyReviewDialog
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * The review popups over the app: the monthly review of [activeMonthlyReview], the yearly review
 * of [popupReviewYear] (both set by the deep-link effects) and, in January, the New-Year popup that
 * offers the past year's review once.
 */
@Composable
fun ReviewPopups(
    viewModel: HabitsViewModel,
    language: String,
    activeMonthlyReview: MutableState<Pair<Int, Int>?>,
    popupReviewYear: MutableState<Int?>
) {
    // Keying remember on year and month creates a new dismiss object only when the review shown
    // changes, not on every recomposition.
    activeMonthlyReview.value?.let { (year, month) ->
        MonthlyReviewDialog(year, month, viewModel, language, remember(year, month) { MonthlyReviewDismiss(viewModel, year, month, activeMonthlyReview) })
    }
    popupReviewYear.value?.let { year ->
        YearlyReviewDialog(year, viewModel, language, remember(year) { YearlyReviewDismiss(viewModel, year, popupReviewYear) })
    }

    // Collecting the logs makes the effect below run again as entries arrive, so the popup can
    // still appear once last year's logs have loaded.
    val logs by viewModel.allLogs.collectAsStateWithLifecycle()
    // Fixed at first composition from the effective date, so in January 2025 it is 2024.
    val reviewYearVal = remember { EffectiveDateHelper.today().year - 1 }
    val nyPrefs = viewModel.sharedPrefs
    // There is one flag for each reviewed year, so every January can offer the popup again.
    val nyPopupKey = "new_year_popup_shown_$reviewYearVal"
    // Starts hidden, and only the effect below sets it to true.
    val showNewYearPopup = remember { mutableStateOf(false) }
    // Shown once, in January, when anything was logged in the year before.
    LaunchedEffect(logs) {
        // All three conditions must hold: the month is January, the flag is unset, and some log is
        // dated in the reviewed year. The effect never sets the state back to false.
        if (EffectiveDateHelper.today().monthValue == 1 && !nyPrefs.getBoolean(nyPopupKey, false) &&
            logs.any { it.date.startsWith("$reviewYearVal-") }
        ) showNewYearPopup.value = true
    }
    if (showNewYearPopup.value) {
        // The same handler serves onDismissRequest and the Later button, and it receives the
        // preferences, the key and the visibility state.
        val dismiss = remember { NewYearPopupDismiss(nyPrefs, nyPopupKey, showNewYearPopup) }
        AlertDialog(
            onDismissRequest = dismiss,
            containerColor = appCard,
            title = {
                Text("🎆 " + tr(language, "Frohes neues Jahr!", "გილოცავ ახალ წელს!", "新年快乐！", "Happy New Year!", "Bonne année !"), color = textPrimary, fontWeight = FontWeight.Bold)
            },
            text = {
                Text(
                    tr(
                        language,
                        "Dein Jahresrückblick $reviewYearVal ist fertig. Schau dir an, was du geschafft hast!",
                        "შენი $reviewYearVal წლის მიმოხილვა მზადაა. ნახე, რას მიაღწიე!",
                        "你的 $reviewYearVal 年度回顾已就绪。来看看你的成就吧！",
                        "Your $reviewYearVal year in review is ready. See what you achieved!",
                        "Votre bilan $reviewYearVal est prêt. Découvrez ce que vous avez accompli !"
                    ),
                    color = textSecondary
                )
            },
            confirmButton = {
                TextButton(
                    onClick = remember { NewYearPopupConfirm(nyPrefs, nyPopupKey, reviewYearVal, showNewYearPopup, popupReviewYear) },
                    modifier = Modifier.testTag("btn_new_year_open_review")
                ) {
                    Text(tr(language, "Rückblick ansehen", "მიმოხილვის ნახვა", "查看回顾", "View Review", "Voir le bilan"), color = primaryViolet, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = dismiss) {
                    Text(tr(language, "Später", "მოგვიანებით", "稍后", "Later", "Plus tard"), color = textSecondary)
                }
            }
        )
    }
}
