/*
 * Shows a five-page onboarding pager in a full-width dialog that the user cannot dismiss.
 * AppOnboardingDialog owns the pager state and a composition-scoped coroutine scope and hands both
 * to AppOnboardingContent. That function renders the current page through OnboardingPageContent
 * and wires the Back and Next buttons to ScrollToPreviousPage and AdvanceOrFinish. The only way
 * out is onFinish, reached by pressing Next on the last page.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import kotlinx.coroutines.CoroutineScope

@Composable
fun AppOnboardingDialog(language: String, viewModel: HabitsViewModel, onFinish: () -> Unit) {
    // The page count of 5 must stay in step with the last-page index 4 in AdvanceOrFinish and the
    // branches in OnboardingPageContent.
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { 5 }
    )
    val coroutineScope = rememberCoroutineScope()

    // Back press, outside taps and the empty dismiss handler all leave the dialog open, and
    // usePlatformDefaultWidth false lets the 0.95 width fraction apply.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .wrapContentHeight()
                .padding(16.dp),
            shape = RoundedCornerShape(28.dp),
            color = appCard,
            tonalElevation = 8.dp,
            border = BorderStroke(1.dp, appBorder)
        ) {
            AppOnboardingContent(
                pagerState = pagerState,
                language = language,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                onFinish = onFinish
            )
        }
    }
}

@Composable
private fun AppOnboardingContent(
    pagerState: PagerState,
    language: String,
    viewModel: HabitsViewModel,
    coroutineScope: CoroutineScope,
    onFinish: () -> Unit
) {
    Column {
        // The pager also allows swiping between pages, independent of the buttons.
        HorizontalPager(state = pagerState) { page ->
            OnboardingPageContent(page = page, language = language, viewModel = viewModel)
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            TextButton(onClick = ScrollToPreviousPage(coroutineScope, pagerState)) {
                BackButtonContent(language)
            }
            // Tagged so UI tests can find and press the Next button.
            TextButton(onClick = AdvanceOrFinish(pagerState, coroutineScope, onFinish), modifier = Modifier.testTag("btn_onboarding_next")) {
                Text(tr(language, "Weiter", "შემდეგი", "下一步", "Next"))
            }
        }
    }
}
