/*
 * Captures every argument of one ImageCoilComponentNoOptimizing call and replays that call when
 * invoked with a Composer and an Int. invoke builds a composable lambda around the call and runs
 * it through unsafeCast with the stored changedFlags, with bit 0 set. filterQuality is always
 * passed explicitly, so the callee's own default for it is never applied.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import com.tordanor.android.base_ui.compose.common.unsafeCast
import kotlin.jvm.internal.Lambda

internal class ImageCoilComponentNoOptimizingFunctionLambda(
    private val modifier: Modifier,
    private val logoUrl: LogoUrlDto,
    private val scaleType: ContentScale,
    private val colorFilter: ColorFilter?,
    private val externalPlaceHolder: (@Composable () -> Unit)?,
    private val isNeedUseMaxSize: Boolean,
    private val isCrossFadeEnable: Boolean,
    private val modForSuccess: Modifier,
    private val filterQuality: FilterQuality,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) : Lambda<Unit>(2), Function2<Composer?, Int, Unit> {
override fun invoke(
p1: Composer?,
p2: Int,
) {
val body: @Composable () -> Unit = {
ImageCoilComponentNoOptimizing(
modifier = modifier,
logoUrl = logoUrl,
scaleType = scaleType,
colorFilter = colorFilter,
externalPlaceHolder = externalPlaceHolder,
isNeedUseMaxSize = isNeedUseMaxSize,
isCrossFadeEnable = isCrossFadeEnable,
modForSuccess = modForSuccess,
filterQuality = filterQuality,
)
}
// A changedFlags of 0 reaches the call as 1.
unsafeCast<(Composer?, Int) -> Unit>(body).invoke(p1, changedFlags or 1)
}
}
