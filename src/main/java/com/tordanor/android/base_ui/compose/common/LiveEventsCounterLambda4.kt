/*
 * Renders the live-event countdown as a composable lambda whose layout is chosen by classId. The
 * three-argument invoke casts its untyped arguments and either passes them to the two-argument
 * overload (ids 0, 2 and any other) or, for id 1, builds the four-cell row itself from a width
 * given as a Dp. Branch 0 hands ComposableSingletonsEventTimerKt.lambda_1 and a new instance of
 * this class with classId 1 to MeasureUnconstrainedViewWidth, so both instances read the same
 * derivedCounterValues state. Each branch shows an empty string for every unit while that state is
 * null.
 */
package com.tordanor.android.base_ui.compose.common

import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_ui.compose.stb.StbTextCaption1Bold
import com.tvalb.android.R

// classId 0: TV counter wrapper, 1: TV counter content (by value width), 2: mobile counter, else: tablet counter
class LiveEventsCounterLambda4(
    private val derivedCounterValues: State<CounterValues?>,
    private val classId: Int
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * p3 is read only in branch 1, where it carries the changed flags; the other branches cast p1
     * and p2 and ignore p3.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (classId) {
            0 -> invoke(
                p1 as AnimatedVisibilityScope,
                p2 as Composer
            )
            1 -> {
                // The Dp is unboxed to its Float and rebuilt with Dp(value) for each cell, so all
                // four cells get exactly the width the caller supplied.
                val value = (p1 as Dp).value
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                val body: @Composable () -> Unit = {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        // The caption above the digits keeps normal weight through the TextStyle
                        // override, even though the component name says bold.
                        val startIn = stringResource(R.string.event_start_in)
                        StbTextCaption1Bold(
                            startIn,
                            color = getStbAppColors().material.onSurfaceVariant,
                            style = TextStyle(fontWeight = FontWeight.Normal),
                        )
                        Spacer(Modifier.height(getAppDimens().value8dp))
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            // Reading derivedCounterValues.value while composing subscribes this
                            // body to the state, so every timer write recomposes the cells. This
                            // is the only branch that includes a seconds cell.
                            LiveEventsCounterValueComponent(
                                derivedCounterValues.value?.days ?: "",
                                R.string.days,
                                Dp(value),
                            )
                            Spacer(Modifier.width(getAppDimens().value16dp))
                            LiveEventsCounterValueComponent(
                                derivedCounterValues.value?.hours ?: "",
                                R.string.hours,
                                Dp(value),
                            )
                            Spacer(Modifier.width(getAppDimens().value16dp))
                            LiveEventsCounterValueComponent(
                                derivedCounterValues.value?.minutes ?: "",
                                R.string.minutes,
                                Dp(value),
                            )
                            Spacer(Modifier.width(getAppDimens().value16dp))
                            LiveEventsCounterValueComponent(
                                derivedCounterValues.value?.seconds ?: "",
                                R.string.seconds,
                                Dp(value),
                            )
                        }
                    }
                }
                // Runs the body with the composer and the flags received as p3, passing them
                // through unchanged.
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed)
            }
            2 -> invoke(
                p1 as AnimatedVisibilityScope,
                p2 as Composer
            )
            else -> invoke(
                p1 as AnimatedVisibilityScope,
                p2 as Composer
            )
        }
    }

    /**
     * Shared renderer for every id except 1. p1 is cast by the caller but never read here.
     */
    fun invoke(p1: AnimatedVisibilityScope, p2: Composer) {
        val body: @Composable () -> Unit = {
            when (classId) {
                // Wrapping a classId 1 instance in rememberComposableLambda makes the branch-1
                // code above run with the Dp that MeasureUnconstrainedViewWidth gives it. The
                // wrapper shares this instance's derivedCounterValues.
                0 -> MeasureUnconstrainedViewWidth(
                    unsafeCast<@Composable () -> Unit>(ComposableSingletonsEventTimerKt.lambda_1),
                    unsafeCast<@Composable (Dp) -> Unit>(
                        rememberComposableLambda(-1662845016, true, LiveEventsCounterLambda4(derivedCounterValues, 1)),
                    ),
                )
                2 -> {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            // The mobile cells use the fixed value92dp width instead of a measured
                            // one. There are only three cells, from days to minutes.
                            MobileLiveEventsCounterValueComponent(
                                derivedCounterValues.value?.days ?: "",
                                R.string.days,
                                getAppDimens().value92dp,
                            )
                            Spacer(Modifier.width(getAppDimens().value16dp))
                            MobileLiveEventsCounterValueComponent(
                                derivedCounterValues.value?.hours ?: "",
                                R.string.hours,
                                getAppDimens().value92dp,
                            )
                            Spacer(Modifier.width(getAppDimens().value16dp))
                            MobileLiveEventsCounterValueComponent(
                                derivedCounterValues.value?.minutes ?: "",
                                R.string.minutes,
                                getAppDimens().value92dp,
                            )
                        }
                    }
                }
                else -> {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            // The tablet cells use the fixed value141dp width. Apart from that
                            // width, this layout matches the mobile branch.
                            TabletLiveEventsCounterValueComponent(
                                derivedCounterValues.value?.days ?: "",
                                R.string.days,
                                getAppDimens().value141dp,
                            )
                            Spacer(Modifier.width(getAppDimens().value16dp))
                            TabletLiveEventsCounterValueComponent(
                                derivedCounterValues.value?.hours ?: "",
                                R.string.hours,
                                getAppDimens().value141dp,
                            )
                            Spacer(Modifier.width(getAppDimens().value16dp))
                            TabletLiveEventsCounterValueComponent(
                                derivedCounterValues.value?.minutes ?: "",
                                R.string.minutes,
                                getAppDimens().value141dp,
                            )
                        }
                    }
                }
            }
        }
        // Unlike branch 1, the body here always runs with flags 0, whatever the caller passed.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(p2, 0)
    }
}
