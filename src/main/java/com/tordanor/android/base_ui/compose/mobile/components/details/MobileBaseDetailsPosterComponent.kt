/*
 * Builds the top of a mobile details screen: the item's picture filling the given modifier, a
 * gradient fading it into the screen background, and the name with an action row anchored
 * bottom-left. The poster composable works out the image and name from the selected entity and
 * passes the flags and callbacks unchanged to the button row. The row alone decides which buttons
 * appear, and it can be used on its own with any name and modifier.
 */
package com.tordanor.android.base_ui.compose.mobile.components.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import coil.compose.AsyncImage
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B24Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tvalb.android.R

/**
 * The poster part of a mobile details screen: the item's image under a gradient, its name and
 * the play, trailer and favourite buttons.
 */
@Composable
fun MobileBaseDetailsPosterComponent(
    modifier: Modifier,
    isFavVisible: Boolean,
    isTrailerVisible: Boolean,
    favoriteAction: () -> Unit,
    trailerAction: () -> Unit,
    isFavorite: Boolean,
    isContentAvailable: Boolean,
    isBlockedAcl: Boolean,
    isPlayVisible: Boolean,
    playAction: () -> Unit,
    selectedItem: BaseNameEntity,
    isNeedMaxSizeContent: Boolean,
) {
    // Only movies and TV shows carry an image here; a TV show prefers its landscape picture and
    // falls back to imgUrl, and any other entity gives null, so no picture is requested.
    val image = when (selectedItem) {
        is Movie -> selectedItem.img
        is TvShow -> selectedItem.landscapeImageUrl ?: selectedItem.imgUrl
        else -> null
    }
    val background = getMobileAppColors().dynamicColors.background
    // Children draw in order, so the gradient covers the image and the text column sits above
    // both.
    Box(modifier = modifier) {
        AsyncImage(
            model = image,
            contentDescription = selectedItem.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        // The gradient is clear at the top and the screen's background colour at the bottom, so
        // the poster's lower edge blends into the page and the title reads against a solid colour.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color.Transparent, background))),
        )
        // With isNeedMaxSizeContent the column spans the poster's width; otherwise it is only as
        // wide as its content.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .then(if (isNeedMaxSizeContent) Modifier.fillMaxWidth() else Modifier)
                .padding(getAppDimens().value16dp),
        ) {
            TextTitle1B24Bold(text = selectedItem.name ?: "", color = getMobileAppColors().dynamicColors.onDynamicColors.color)
            Spacer(modifier = Modifier.height(getAppDimens().value16dp))
            // A null name becomes an empty string, which is also what the favourite icon gets as
            // its content description.
            MobileBaseDetailsPosterComponentButtons(
                isFavVisible, isTrailerVisible, favoriteAction, trailerAction, isFavorite,
                isContentAvailable, isBlockedAcl, isPlayVisible, playAction, selectedItem.name ?: "",
                Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * The buttons of the details poster: play (watch when the content may be played, how to watch
 * when it must be bought; none when an access list blocks it), the trailer and the favourite.
 */
@Composable
fun MobileBaseDetailsPosterComponentButtons(
    isFavVisible: Boolean,
    isTrailerVisible: Boolean,
    favoriteAction: () -> Unit,
    trailerAction: () -> Unit,
    isFavorite: Boolean,
    isContentAvailable: Boolean,
    isBlockedAcl: Boolean,
    isPlayVisible: Boolean,
    playAction: () -> Unit,
    name: String,
    modifier: Modifier,
) {
    Row(
        modifier = modifier.height(getAppDimens().value48dp),
        horizontalArrangement = Arrangement.spacedBy(getAppDimens().value12dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An access-list block hides play even when isPlayVisible is true. Both labels run the
        // same playAction: for example, isContentAvailable false only swaps in the how-to-watch
        // text and keeps the same callback.
        if (isPlayVisible && !isBlockedAcl) {
            // weight(1f) lets play take whatever width the fixed trailer button and the icon
            // leave.
            BaseMobileButton(
                modifier = Modifier.weight(1f),
                text = stringResource(
                    id = if (isContentAvailable) R.string.mobile_details_watch else R.string.payment_how_to_watch,
                ),
                onClick = playAction,
            )
        }
        if (isTrailerVisible) {
            // The trailer button is fixed at 120dp and uses a solid brush in the second button
            // colour.
            BaseMobileButton(
                modifier = Modifier.width(getAppDimens().value120dp),
                text = stringResource(id = R.string.mobile_details_trailer),
                brush = androidx.compose.ui.graphics.SolidColor(getMobileAppColors().dynamicColors.buttonColors2.default),
                onClick = trailerAction,
            )
        }
        if (isFavVisible) {
            // The icon only reflects isFavorite; tapping calls favoriteAction, and the heart
            // changes once the caller passes a new isFavorite.
            IconButton(onClick = favoriteAction) {
                Icon(
                    imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = name,
                    tint = getMobileAppColors().accentColors.primaryColors.default,
                )
            }
        }
    }
}
