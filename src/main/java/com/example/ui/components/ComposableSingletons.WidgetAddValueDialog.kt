/*
 * Draws a fixed drag-handle bar as a shared composable lambda with no parameters and no captured
 * state.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The bar is 40 by 4 dp with a 2 dp corner radius, half its height, so both ends are fully
 * rounded. Padding comes before background in the chain, so the 12 dp top and 8 dp bottom gaps
 * stay outside the dark fill.
 */
internal val lambdaNeg738411171: @Composable () -> Unit = {
                        Box(
                            modifier = Modifier
                                .padding(top = 12.dp, bottom = 8.dp)
                                .width(40.dp)
                                .height(4.dp)
                                .background(Color(0xFF3E4050), RoundedCornerShape(2.dp))
                        )
                    }
