package com.tordanor.android.ui_stb.mainframe.compose

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tvalb.android.R

/**
 * A catch-up card's label: [liveText] first while [isLive] and the programme runs, then its day
 * (today, tomorrow or the date; none when [isDayHidden]) and "start - end", then [extraText] when
 * [isNeedExtraText]; parts are joined with " • ". Times are epoch ms.
 */
fun formSmartCatchupCardLabelString(
    startTimeString: String,
    endTimeString: String,
    startTime: Long,
    isLive: Boolean,
    liveText: String,
    extraText: String,
    isNeedExtraText: Boolean,
    isDayHidden: Boolean,
    context: Context,
    endTime: Long,
): String {
    val now = System.currentTimeMillis()
    val live = if (isLive && now in startTime until endTime) liveText else null
    val day = when {
        isDayHidden -> null
        DateFormatUtils.isToday(startTime) -> context.getString(R.string.today)
        DateFormatUtils.isTomorrow(startTime) -> context.getString(R.string.tomorrow)
        else -> DateFormatUtils.formEpgHeaderDateString(context, startTime)
    }
    val extra = if (isNeedExtraText && extraText.isNotEmpty()) extraText else null
    return listOfNotNull(live, day, "$startTimeString - $endTimeString", extra).joinToString(" \u2022 ")
}

/** The phone catch-up grid's channel card content: the catch-up channel's logo, described by the channel's name. */
@Composable
fun ColumnScope.MobileCatchupsGridCardContent(catchup: Catchup) {
    ImageCoilComponent(
        modifier = Modifier.fillMaxSize().padding(getAppDimens().value8dp)
            .semantics { contentDescription = catchup.catchupChannel.name.orEmpty() },
        logoUrl = LogoUrlDto(catchup.catchupChannel.logoUrl),
    )
}

/** The phone catch-up grid's day card content: the day's name (today, tomorrow or the date). */
@Composable
fun ColumnScope.MobileCatchupsDatesGridCardContent(date: Long) {
    val context = LocalContext.current
    val text = when {
        DateFormatUtils.isToday(date) -> context.getString(R.string.today)
        DateFormatUtils.isTomorrow(date) -> context.getString(R.string.tomorrow)
        else -> DateFormatUtils.formEpgHeaderDateString(context, date)
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        TextLabel1B14Regular(text = text, textAlign = TextAlign.Center, maxLines = 1)
    }
}
