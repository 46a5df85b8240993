package com.tordanor.android.base_ui.compose.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_ui.compose.mobile.components.TextHeadline1s32
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors

// The countdown to a live event's start (STB, phone, tablet): shown while the event has not
// started; the cells (days, hours, minutes and, on the STB, seconds) come from LiveEventsCounterLambda4.
// [updateIsNeedLiveIndicator] hears whether the event is live now (started and not ended).

/** The STB countdown; its cells take the width of the widest value ("00"). */
@Composable
fun LiveEventsCounter(startTime: String, modifier: Modifier, updateIsNeedLiveIndicator: (isNeedShow: Boolean) -> Unit, endTime: String) =
    EventCounter(startTime, modifier, updateIsNeedLiveIndicator, endTime, 0)

/** The phone countdown. */
@Composable
fun MobileLiveEventsCounter(startTime: String, modifier: Modifier, updateIsNeedLiveIndicator: (isNeedShow: Boolean) -> Unit, endTime: String) =
    EventCounter(startTime, modifier, updateIsNeedLiveIndicator, endTime, 2)

/** The tablet countdown. */
@Composable
fun MobileLiveEventsCounterTablet(startTime: String, modifier: Modifier, updateIsNeedLiveIndicator: (isNeedShow: Boolean) -> Unit, endTime: String) =
    EventCounter(startTime, modifier, updateIsNeedLiveIndicator, endTime, 3)

@Composable
private fun EventCounter(
    startTime: String,
    modifier: Modifier,
    updateIsNeedLiveIndicator: (isNeedShow: Boolean) -> Unit,
    endTime: String,
    classId: Int,
) {
    val counterValues = remember { mutableStateOf<CounterValues?>(null) }
    val derivedCounterValues = remember { derivedStateOf { counterValues.value } }
    LaunchedEffect(startTime, endTime) {
        when (classId) {
            0 -> liveEventsCounterTimer(startTime, endTime, updateIsNeedLiveIndicator, counterValues)
            2 -> mobileLiveEventsCounterTimer(startTime, endTime, updateIsNeedLiveIndicator, counterValues)
            else -> mobileLiveEventsCounterTabletTimer(startTime, endTime, updateIsNeedLiveIndicator, counterValues)
        }
    }
    val content = remember(classId) { LiveEventsCounterLambda4(derivedCounterValues, classId) }
    AnimatedVisibility(
        visible = derivedCounterValues.value?.isStarted == false,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        content.invoke(this, currentComposer)
    }
}

/** One STB cell: the value in a box [valueWidth] wide over its name ([header], a string resource). */
@Composable
fun LiveEventsCounterValueComponent(value: String, header: Int, valueWidth: Dp) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .width(valueWidth + getAppDimens().value32dp)
                .background(getStbAppColors().material.surface, RoundedCornerShape(getAppDimens().value8dp))
                .padding(vertical = getAppDimens().value8dp),
            contentAlignment = Alignment.Center,
        ) {
            StbCounterValueText(value)
        }
        Spacer(Modifier.height(getAppDimens().value8dp))
        StbTextBody1Regular(stringResource(header), color = getStbAppColors().material.onSurfaceVariant)
    }
}

/** One phone cell. */
@Composable
fun MobileLiveEventsCounterValueComponent(value: String, header: Int, valueWidth: Dp) =
    MobileCounterValueComponent(value, header, valueWidth)

/** One tablet cell. */
@Composable
fun TabletLiveEventsCounterValueComponent(value: String, header: Int, valueWidth: Dp) =
    MobileCounterValueComponent(value, header, valueWidth)

@Composable
private fun MobileCounterValueComponent(value: String, header: Int, valueWidth: Dp) {
    Column(modifier = Modifier.width(valueWidth), horizontalAlignment = Alignment.CenterHorizontally) {
        TextHeadline1s32(value)
        TextLabel1S14(stringResource(header))
    }
}

@Composable
private fun StbCounterValueText(value: String) = StbTextTitle0_1Bold(value)

/**
 * Measures [viewToMeasure] without constraints and draws [content] with the width it took
 * (the counter's cells all take the width of the widest value).
 */
@Composable
fun MeasureUnconstrainedViewWidth(viewToMeasure: @Composable () -> Unit, content: @Composable (measuredWidth: Dp) -> Unit) {
    SubcomposeLayout { constraints ->
        val measuredWidth = subcompose("viewToMeasure", viewToMeasure)[0].measure(Constraints()).width.toDp()
        val contentPlaceable = subcompose("content") { content(measuredWidth) }[0].measure(constraints)
        layout(contentPlaceable.width, contentPlaceable.height) {
            contentPlaceable.place(0, 0)
        }
    }
}

/** The compiler's singleton lambdas of this file: the widest STB value, which the counter measures. */
object ComposableSingletonsEventTimerKt {
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(-1034579912, false) { composer: androidx.compose.runtime.Composer, changed: Int ->
        val body: @Composable () -> Unit = { StbCounterValueText("00") }
        unsafeCast<(androidx.compose.runtime.Composer, Int) -> Unit>(body).invoke(composer, changed)
    }
}
