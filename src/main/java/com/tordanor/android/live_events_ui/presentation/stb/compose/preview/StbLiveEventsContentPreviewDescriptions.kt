/*
 * Draws the full-screen preview of a live event. One composable fills the screen with the event's
 * picture, cropped. The other lays out the event's texts in a column over that picture. The caller
 * supplies isLive, and only that flag decides whether the "Live now" label and its spacer appear
 * at the top.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.preview

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_ui.compose.common.formLabelStringForLiveEvent
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextCaption1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextMegaLargeBold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tvalb.android.R

/** The preview's background: the event's picture, cropped to fill the screen. */
@Composable
internal fun StbVodBgImage(backgroundUrl: String?) = ImageCoilComponent(
    Modifier.fillMaxSize(),
    LogoUrlDto(backgroundUrl),
    ContentScale.Crop,
)

/**
 * The preview's texts: "Live now" while the event runs ([isLive], which the countdown reports),
 * the event's name, its time label and its description.
 */
@Composable
internal fun StbLiveEventsContentPreviewDescriptions(item: LiveEvent, isLive: Boolean) {
    val dimens = getAppDimens()
    // The texts take 60% of the width and start from the app's large start padding, which leaves
    // the rest of the picture clear.
    Column(modifier = Modifier.fillMaxWidth(0.6f).padding(start = dimens.defaultPaddingLike168.dp)) {
        // The label and its spacer come and go together. When the event isn't live, the name moves
        // up to the top of the column.
        if (isLive) {
            StbTextCaption1Bold(stringResource(R.string.live_now), color = getStbAppColors().material.primary)
            Spacer(Modifier.height(dimens.value8dp))
        }
        // Long names are cut to two lines with an ellipsis, so the lines below stay in place.
        StbTextMegaLargeBold(item.name.orEmpty(), maxLines = 2, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.height(dimens.value8dp))
        StbTextCaption1Bold(formLabelStringForLiveEvent(item, LocalContext.current))
        Spacer(Modifier.height(dimens.value16dp))
        // The description is capped at four lines. A null description draws an empty line.
        StbTextBody1Regular(item.description.orEmpty(), maxLines = 4, overflow = TextOverflow.Ellipsis)
    }
}
