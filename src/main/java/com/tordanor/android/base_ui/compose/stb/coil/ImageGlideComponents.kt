/*
 * Provides a Glide-based image that loads into Compose state, plus a thin pass-through to the Coil
 * original-size image. The Glide path starts a load into a CustomTarget when dataModel enters
 * composition and stores the delivered drawable in remembered state. It clears the target on
 * dispose, so leaving composition or receiving a new dataModel ends the old load.
 * ImageGlideLoadListener receives the error flag, which the draw branch reads alongside the
 * drawable.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * An image loaded with Glide at its own size (not the layout's); [externalPlaceHolder] stands in
 * its place while it loads and when it fails ([ImageGlideLoadListener]).
 */
@Composable
fun ImageGlideComponentNoOptimizing(
    modifier: Modifier = Modifier,
    dataModel: LogoUrlDto,
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null,
    isNeedUseMaxSize: Boolean = false,
    externalPlaceHolder: (@Composable () -> Unit)? = null,
) {
    val context = LocalContext.current
    // Both states are keyed on dataModel, so a new model starts with no image and no error.
    val isError = remember(dataModel) { mutableStateOf(false) }
    val drawable = remember(dataModel) { mutableStateOf<Drawable?>(null) }
    DisposableEffect(dataModel) {
        val target = Glide.with(context).load(dataModel.url).listener(ImageGlideLoadListener(isError))
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Storing the resource in state recomposes the branch below with the loaded
                    // drawable.
                    drawable.value = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // When Glide clears the resource, the drawable is dropped so the cleared one
                    // is no longer drawn.
                    drawable.value = null
                }
            })
        // Clearing on dispose releases the target, so a composable that has left composition stops
        // receiving the result.
        onDispose { Glide.with(context).clear(target) }
    }
    val image = drawable.value
    // The placeholder shows while nothing has loaded, and whenever the error flag is set even if a
    // drawable has arrived.
    if (image == null || isError.value) {
        externalPlaceHolder?.invoke()
    } else {
        // The bitmap conversion is remembered per drawable, so it runs once per loaded image
        // rather than on every recomposition.
        val bitmap = remember(image) { image.toBitmap().asImageBitmap() }
        Image(
            bitmap = bitmap,
            contentDescription = null,
            modifier = if (isNeedUseMaxSize) modifier.fillMaxSize() else modifier,
            contentScale = contentScale,
            colorFilter = colorFilter,
        )
    }
}

/** The cards' Coil image at its own size, [errorPlaceHolderParam] standing in while it loads and when it fails. */
@Composable
fun ImageCoilComponentNoOptimizingNew(
    modifier: Modifier = Modifier,
    logoUrl: LogoUrlDto,
    scale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null,
    errorPlaceHolderParam: (@Composable () -> Unit)? = null,
    isNeedUseMaxSize: Boolean = false,
) {
    // Arguments are passed by position, so crossfade, the success modifier and filter quality stay
    // at their defaults.
    ImageCoilComponentNoOptimizing(modifier, logoUrl, scale, colorFilter, errorPlaceHolderParam, isNeedUseMaxSize)
}
