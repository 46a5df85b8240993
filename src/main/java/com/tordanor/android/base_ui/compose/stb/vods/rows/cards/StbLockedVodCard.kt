/*
 * Stacks layers inside one clipped box of the given size: the locked artwork fills it, the padlock
 * is centred, the name is pinned to the bottom, an optional rating badge to the top start, and the
 * special overlay comes last. Later layers draw over earlier ones. The only remembered value is
 * the artwork address.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.getLockedVodVerticalCard
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tvalb.android.R

/**
 * A VOD card whose content is locked (PIN): the locked artwork with a padlock, the item's name at
 * the bottom and its age rating (when it has one) at the top start; a special card also draws what
 * [specialProvider] adds.
 */
@Composable
fun StbLockedVodCard(
    name: String,
    size: DpSize,
    specialProvider: Function2<Composer, Int, Unit>,
    isSpecialCard: Boolean,
    ageRating: String?,
) {
    // This single shape clips the whole box, so the artwork's corners are rounded as well.
    val shape = RoundedCornerShape(getAppDimens().value12dp)
    Box(modifier = Modifier.size(size).clip(shape)) {
        // remember without keys builds the artwork address once and keeps it while the card stays
        // in composition; Crop fills the card and cuts off any overflow.
        ImageCoilComponent(
            modifier = Modifier.fillMaxSize(),
            logoUrl = remember { LogoUrlDto(getLockedVodVerticalCard()) },
            scaleType = ContentScale.Crop,
        )
        Image(
            painter = painterResource(R.drawable.common_padlock),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center).size(getAppDimens().value50dp),
        )
        // At most two lines, so a long name is cut rather than growing upward from the bottom
        // edge.
        StbTextTitle2Bold(
            text = name,
            modifier = Modifier.align(Alignment.BottomCenter).padding(getAppDimens().value16dp),
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
        // Both null and an empty string skip the badge, so no empty coloured box is drawn.
        if (!ageRating.isNullOrEmpty()) {
            // Clip comes before background, so the badge fill is rounded; the start and top
            // padding sits outside the fill and the horizontal padding inside it.
            StbTextBody1Bold(
                text = ageRating,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = getAppDimens().value16dp, top = getAppDimens().value16dp)
                    .clip(RoundedCornerShape(getAppDimens().value6dp))
                    .background(getStbAppColors().material.error)
                    .padding(horizontal = getAppDimens().value8dp),
            )
        }
        if (isSpecialCard) {
            // specialProvider arrives as a (Composer, Int) function and is cast back to a
            // composable lambda to call it here; because it is last, it draws above every other
            // layer.
            unsafeCast<@Composable () -> Unit>(specialProvider)()
        }
    }
}
