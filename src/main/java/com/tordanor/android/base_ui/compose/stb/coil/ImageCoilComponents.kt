/*
 * Wraps Coil image loading in three composables that differ in how they size the load and when
 * they start it. Each one builds an ImageRequest from LogoUrlDto.url and remembers it, so the
 * request is rebuilt only when its keys change. The plain variant lets AsyncImage size the load to
 * the layout. The NoOptimizing variant asks for the original size and shows a caller placeholder
 * around loading and failure. The ScrollDepends variant shows only the placeholder until its list
 * stops scrolling.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.request.ImageRequest
import coil.size.Size

/** An image from a URL or drawable id, loaded with Coil. */
@Composable
fun ImageCoilComponent(
    modifier: Modifier = Modifier,
    logoUrl: LogoUrlDto,
    scaleType: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null,
    crossFade: Boolean = false,
    filterQuality: FilterQuality = FilterQuality.Low,
) {
    val context = LocalContext.current
    // Keyed on the DTO and the crossfade flag. LogoUrlDto is a data class, so a new DTO with the
    // same url compares equal and keeps this request.
    val request = remember(logoUrl, crossFade) {
        ImageRequest.Builder(context).data(logoUrl.url).crossfade(crossFade).build()
    }
    AsyncImage(
        model = request,
        contentDescription = null,
        modifier = modifier,
        contentScale = scaleType,
        colorFilter = colorFilter,
        filterQuality = filterQuality,
    )
}

/**
 * An image loaded at its own size (not the layout's), showing [externalPlaceHolder] while it loads
 * and when it fails; the loaded image takes [modForSuccess], filling the box when [isNeedUseMaxSize].
 */
@Composable
fun ImageCoilComponentNoOptimizing(
    modifier: Modifier = Modifier,
    logoUrl: LogoUrlDto,
    scaleType: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null,
    externalPlaceHolder: (@Composable () -> Unit)? = null,
    isNeedUseMaxSize: Boolean = false,
    isCrossFadeEnable: Boolean = false,
    modForSuccess: Modifier = Modifier,
    filterQuality: FilterQuality = FilterQuality.Low,
) {
    val context = LocalContext.current
    val request = remember(logoUrl, isCrossFadeEnable) {
        // Size.ORIGINAL loads the source at its full pixel size regardless of the composable's
        // bounds.
        ImageRequest.Builder(context).data(logoUrl.url).size(Size.ORIGINAL).crossfade(isCrossFadeEnable).build()
    }
    // One placeholder covers both the loading and error states; when none is given, those states
    // draw nothing.
    SubcomposeAsyncImage(
        model = request,
        contentDescription = null,
        modifier = modifier,
        loading = { externalPlaceHolder?.invoke() },
        error = { externalPlaceHolder?.invoke() },
        success = {
            SubcomposeAsyncImageContent(if (isNeedUseMaxSize) modForSuccess.fillMaxSize() else modForSuccess)
        },
        contentScale = scaleType,
        colorFilter = colorFilter,
        filterQuality = filterQuality,
    )
}

/**
 * An image that is requested only once its list is not scrolling ([isScrollingActive] false);
 * until then [externalPlaceHolder] stands in its place.
 */
@Composable
fun ImageCoilComponentScrollDepends(
    modifier: Modifier = Modifier,
    logoUrl: LogoUrlDto,
    scaleType: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null,
    externalPlaceHolder: (@Composable () -> Unit)? = null,
    isNeedUseMaxSize: Boolean = false,
    modForSuccess: Modifier = Modifier,
    isScrollingActive: () -> Boolean = { false },
) {
    val context = LocalContext.current
    // This request sets neither crossfade nor size. The request and imageWasSet are both reset
    // when logoUrl changes, so a new URL starts back at the placeholder.
    val request = remember(logoUrl) { ImageRequest.Builder(context).data(logoUrl.url).build() }
    val imageWasSet = remember(logoUrl) { mutableStateOf(false) }
    // derivedStateOf turns the scroll check into state that changes only when the boolean flips,
    // so individual scroll frames do not recompose this image.
    val notScrolling = remember { derivedStateOf { !isScrollingActive() } }
    // Restarts whenever the request changes or scrolling starts or stops. The load is handed to
    // loadScrolledImage together with the notScrolling state and the imageWasSet flag. Once
    // imageWasSet is true, later restarts do nothing.
    LaunchedEffect(request, notScrolling.value) {
        if (!imageWasSet.value) loadScrolledImage(context, request, notScrolling, imageWasSet)
    }
    // Until the flag is set, only the placeholder (or nothing) is drawn. After that,
    // SubcomposeAsyncImage takes over and shows the placeholder again while loading or on error.
    if (imageWasSet.value) {
        SubcomposeAsyncImage(
            model = request,
            contentDescription = null,
            modifier = modifier,
            loading = { externalPlaceHolder?.invoke() },
            error = { externalPlaceHolder?.invoke() },
            success = {
                SubcomposeAsyncImageContent(if (isNeedUseMaxSize) modForSuccess.fillMaxSize() else modForSuccess)
            },
            contentScale = scaleType,
            colorFilter = colorFilter,
        )
    } else {
        externalPlaceHolder?.invoke()
    }
}
