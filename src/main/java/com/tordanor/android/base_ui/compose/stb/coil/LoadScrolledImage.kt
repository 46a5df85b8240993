/*
 * Starts a Coil image load after a short pause, but only when scrollingResult holds true, and sets
 * imageWasSet before waiting.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import coil.imageLoader
import coil.request.ImageRequest
import kotlinx.coroutines.delay

internal suspend fun loadScrolledImage(
    context: Context,
    imageRequest: ImageRequest,
    scrollingResult: State<Boolean>,
    imageWasSet: MutableState<Boolean>,
) {
    if (!scrollingResult.value) return
    imageWasSet.value = true
    // If the calling coroutine is cancelled during this delay, imageWasSet stays true and no
    // request is enqueued.
    delay(100)
    val imageLoader = context.imageLoader
    imageLoader.enqueue(imageRequest)
}
