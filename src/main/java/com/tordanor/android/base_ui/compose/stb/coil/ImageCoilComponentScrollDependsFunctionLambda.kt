/*
 * Stores the arguments of one ImageCoilComponentScrollDepends call and replays it when invoked
 * with a Composer and an Int. invoke wraps the call in a composable lambda, casts it through
 * unsafeCast and runs it with changedFlags, with bit 0 set. isScrollingActive is handed on as a
 * function, so the callee reads its value when it runs, not when this object is built.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import com.tordanor.android.base_ui.compose.common.unsafeCast
import kotlin.jvm.internal.Lambda

internal class ImageCoilComponentScrollDependsFunctionLambda(
    private val modifier: Modifier,
    private val logoUrl: LogoUrlDto,
    private val scaleType: ContentScale,
    private val colorFilter: ColorFilter?,
    private val externalPlaceHolder: (@Composable () -> Unit)?,
    private val isNeedUseMaxSize: Boolean,
    private val modForSuccess: Modifier,
    private val isScrollingActive: () -> Boolean,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) : Lambda<Unit>(2), Function2<Composer?, Int, Unit> {
override fun invoke(
p1: Composer?,
p2: Int,
) {
val body: @Composable () -> Unit = {
ImageCoilComponentScrollDepends(
modifier = modifier,
logoUrl = logoUrl,
scaleType = scaleType,
colorFilter = colorFilter,
externalPlaceHolder = externalPlaceHolder,
isNeedUseMaxSize = isNeedUseMaxSize,
modForSuccess = modForSuccess,
isScrollingActive = isScrollingActive,
)
}
unsafeCast<(Composer?, Int) -> Unit>(body).invoke(p1, changedFlags or 1)
}
}
