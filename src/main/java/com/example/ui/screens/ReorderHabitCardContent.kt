/*
 * Renders one loose-habit card for the reorder screen: a row for the root habit, then an indented
 * row for each stacked child, each with move-up and move-down handlers. The class stands in for a
 * composable ColumnScope lambda, so its constructor captures everything the card needs. The shared
 * topLevelItems state and hasChanges flag go to the helpers that produce the handlers, and the
 * accent State is read during composition, so colour changes recompose the card.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.ui.screens.reorder.ReorderHabitRow

/**
 * isFirst, isLast and index describe this card's place among top-level items and are used for the
 * root row only.
 */
private class ReorderHabitCardContent(
    private val item: TopLevelItem,
    private val isFirst: Boolean,
    private val isLast: Boolean,
    private val language: String,
    private val topLevelItems: MutableState<List<TopLevelItem>>,
    private val index: Int,
    private val accentColor: State<Color>,
    private val hasChanges: MutableState<Boolean>,
) : @Composable ColumnScope.() -> Unit {

    @Composable
    override fun invoke(
        columnScope: ColumnScope
    ) {
        // The lambda type hands the receiver over as a plain parameter, so with re-exposes it as
        // the receiver for the body.
        with(columnScope) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Shadows the property with a cast, so composing this card for any other
                // TopLevelItem kind throws ClassCastException.
                val item = item as TopLevelItem.LooseHabitItem
                val rootHabit = item.rootHabit

                ReorderHabitRow(
                    habit = rootHabit,
                    isFirst = isFirst,
                    isLast = isLast,
                    language = language,
                    accent = accentColor.value,
                    isStacked = false,
                    onMoveUp = remember(topLevelItems, index) {
                        // The helper runs once per topLevelItems and index pair, and its return
                        // value is kept as the click handler rather than being called on each
                        // click.
                        topLevelItemAction(index, topLevelItems, hasChanges)
                    },
                    onMoveDown = remember(topLevelItems, index) {
                        topLevelItemAlternateAction(index, topLevelItems, hasChanges)
                    }
                )

                if (item.stackedChildren.isNotEmpty()) {
                    // Children render in list order: with three, idx 0 is first and idx 2 is last,
                    // while a lone child is both.
                    item.stackedChildren.forEachIndexed { idx, stacked ->
                        val isFirst = idx == 0
                        val isLast = idx == item.stackedChildren.size - 1
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The 20 dp indent, the 2 dp rule and the 8 dp gap take 30 dp before
                            // the child row.
                            Spacer(modifier = Modifier.width(20.dp))
                            // A 1 dp corner radius is half the 2 dp width, so the guide line has
                            // fully rounded ends.
                            Box(
                                modifier = Modifier
                                    .width(2.dp)
                                    .height(28.dp)
                                    .background(
                                        color = accentColor.value.copy(alpha = 0.4f),
                                        shape = RoundedCornerShape(1.dp)
                                    )
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            // weight comes from the enclosing Row's scope, so the child row fills
                            // whatever width the 30 dp indent leaves.
                            Box(modifier = Modifier.weight(1f)) {
                                ReorderHabitRow(
                                    habit = stacked,
                                    isFirst = isFirst,
                                    isLast = isLast,
                                    language = language,
                                    accent = accentColor.value,
                                    isStacked = true,
                                    onMoveUp = remember(topLevelItems, item, stacked) {
                                        // This follows the root row's pattern: the helper's
                                        // result, cached per parent and child, becomes the
                                        // handler.
                                        childHabitAction(item, stacked, topLevelItems, hasChanges)
                                    },
                                    onMoveDown = remember(topLevelItems, item, stacked) {
                                        {
                                            // Unlike the other three handlers, this one is built
                                            // inline, so moveChildHabitInStack runs only on click,
                                            // with isUp = false and the parent and child ids.
                                            moveChildHabitInStack(
                                                topLevelItems,
                                                hasChanges,
                                                item.rootHabit.id,
                                                stacked.id,
                                                isUp = false
                                            )
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
