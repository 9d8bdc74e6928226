/*
 * Renders one habit row on the today screen. It turns a HabitUiItem and its surrounding list into
 * the flat set of arguments HabitItemRow takes. Along the way it routes taps on numerical habits
 * to manual value entry, looks up the anchor habit in displayedHabits, and adapts the optional
 * move callbacks. Nested rows are indented inside a full-width Box.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.data.HabitUiItem
import com.example.ui.components.HabitItemRow

/**
 * The drag and move callbacks default to null and are passed through to HabitItemRow; move
 * callbacks stay null when absent.
 */
@Composable
fun TodayHabitRowItem(
    uiItem: HabitUiItem,
    displayedHabits: List<HabitUiItem>,
    justCompletedEvent: Pair<Int, Long>?,
    isNested: Boolean,
    isReorderMode: Boolean,
    isBeingDragged: Boolean,
    dragTranslationY: Float,
    listState: LazyListState,
    selectedDate: String,
    language: String,
    vibrationEnabled: Boolean,
    onToggle: (Int, Boolean) -> Unit,
    onManualAddValue: (Int) -> Unit,
    onAddQuantity: (Int, Float, Float) -> Unit,
    onLongClick: (Habit) -> Unit,
    onCompleteGoal: (Habit) -> Unit,
    onDragStart: (() -> Unit)? = null,
    onDragDelta: ((Float) -> Unit)? = null,
    onDragEnd: (() -> Unit)? = null,
    onMoveUp: (() -> Unit)? = null,
    onMoveDown: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val habit = uiItem.habit
    // A habit counts as numerical by type, or by a target above 1 unless typed BINARY: type
    // "CHECK" with targetValue 3 is numerical, "BINARY" with 5 is not, "CHECK" with 1 is not.
    val isNumericalHabit = habit.type == "NUMBER" || habit.type == "NUMERICAL" || (habit.targetValue > 1f && habit.type != "BINARY")

    // Numerical habits open manual value entry instead of toggling
    val onToggleAction: (Int, Boolean) -> Unit = remember(isNumericalHabit, habit.id, onManualAddValue, onToggle) {
        { hId: Int, compStatus: Boolean ->
            if (isNumericalHabit) {
                // The completion flag is dropped here, because numerical habits take a typed value
                // instead.
                onManualAddValue(hId)
            } else {
                // Non-numerical habits forward both the id and the requested completion state
                // unchanged.
                onToggle(hId, compStatus)
            }
        }
    }

    // Resolve anchor state
    val anchorUiItem = habit.stackedOnHabitId?.let { anchorId ->
        displayedHabits.find { it.habit.id == anchorId }
    }
    // This is null when the habit has no anchor, or when the anchor is not in displayedHabits.
    val anchorHabitName = anchorUiItem?.habit?.name
    // A missing anchor is treated as not completed.
    val isAnchorCompleted = anchorUiItem?.isCompleted ?: false
    // The anchor counts as just completed only when the event's id matches it and the event is
    // under 4000 ms old. For example, an event for anchor 7 seen 2500 ms later gives true, and at
    // 4000 ms gives false. It is computed during composition, so it only changes on recomposition.
    val isAnchorJustCompleted = isAnchorCompleted && habit.stackedOnHabitId != null && justCompletedEvent != null &&
            justCompletedEvent.first == habit.stackedOnHabitId &&
            (System.currentTimeMillis() - justCompletedEvent.second < 4000L)

    // These wrap the no-argument move callbacks in the (Int) -> Unit shape HabitItemRow expects
    // and ignore the argument. Keying remember on the callback rebuilds the wrapper when the
    // caller passes a new lambda.
    val onMoveUpAction = remember(onMoveUp) { onMoveUp?.let { { _: Int -> it() } } }
    val onMoveDownAction = remember(onMoveDown) { onMoveDown?.let { { _: Int -> it() } } }

    Box(
        modifier = if (isNested) {
            // Nested rows keep the full width but start 24 dp in, beneath their parent.
            modifier
                .fillMaxWidth()
                .padding(start = 24.dp) // indent nested rows
        } else {
            // Top-level rows keep the caller's modifier with no indent.
            modifier.fillMaxWidth()
        },
        contentAlignment = Alignment.TopStart
    ) {
        // This passes an empty Modifier because width, indent and the caller's modifier are
        // already applied on the enclosing Box.
        HabitItemRow(
            modifier = Modifier, // Padding is already handled by wrapper modifier or container
            habit = habit,
            currentValue = uiItem.currentValue,
            isCompleted = uiItem.isCompleted,
            isFailed = uiItem.isFailed,
            isPaused = uiItem.isPaused,
            hasLog = uiItem.hasLog,
            isMinimalViable = uiItem.isMinimalViable,
            onToggle = onToggleAction,
            onAddQuantity = onAddQuantity,
            onLongClick = onLongClick,
            language = language,
            vibrationEnabled = vibrationEnabled,
            selectedDate = selectedDate,
            isWeeklyTargetReached = uiItem.isWeeklyTargetReached,
            weeklyLoggedCount = uiItem.weeklyLoggedCount,
            weeklyTargetCount = uiItem.weeklyTargetCount,
            streak = uiItem.streak,
            isReorderMode = isReorderMode,
            anchorName = anchorHabitName,
            anchorCompleted = isAnchorCompleted,
            anchorJustCompleted = isAnchorJustCompleted,
            onMoveUp = onMoveUpAction,
            onMoveDown = onMoveDownAction,
            listState = listState,
            isBeingDragged = isBeingDragged,
            dragTranslationY = dragTranslationY,
            onDragStart = onDragStart,
            onDragDelta = onDragDelta,
            onDragEnd = onDragEnd,
            totalAchievedValue = uiItem.totalAchievedValue,
            isGoalTargetReached = uiItem.isGoalTargetReached,
            onCompleteGoal = onCompleteGoal,
            isMonthlyTargetReached = uiItem.isMonthlyTargetReached,
            monthlyLoggedCount = uiItem.monthlyLoggedCount,
            monthlyTargetCount = uiItem.monthlyTargetCount,
            isWeeklyNumeric = uiItem.isWeeklyNumeric,
            weeklySum = uiItem.weeklySum,
            isMonthlyNumeric = uiItem.isMonthlyNumeric,
            monthlySum = uiItem.monthlySum,
            isYearlyTargetReached = uiItem.isYearlyTargetReached,
            yearlyLoggedCount = uiItem.yearlyLoggedCount,
            yearlyTargetCount = uiItem.yearlyTargetCount,
            isYearlyNumeric = uiItem.isYearlyNumeric,
            yearlySum = uiItem.yearlySum,
            isPeriodicOptional = uiItem.isPeriodicOptional,
            isSwappedDay = uiItem.isSwappedDay,
            swapReplacedDate = uiItem.swapReplacedDate,
            isBonusDay = uiItem.isBonusDay,
            isRest = uiItem.isRest
        )
    }
}
