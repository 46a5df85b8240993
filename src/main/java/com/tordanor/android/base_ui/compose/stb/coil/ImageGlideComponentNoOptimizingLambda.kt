/*
 * Replays either a Glide-based or a Coil-based image call, chosen by classId, from one set of
 * typed fields. Both constructors take the same types. The first, for classId 0, takes
 * externalPlaceHolder before isNeedUseMaxSize, and the second, for classId 1, takes them the other
 * way round, which is what tells the overloads apart at a call site. invoke builds a composable
 * lambda around the selected call and runs it through unsafeCast with changedFlags, with bit 0
 * set.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import com.tordanor.android.base_ui.compose.common.unsafeCast
import kotlin.jvm.internal.Lambda

// classId 0 recomposes the Coil image, classId 1 the Glide image
internal class ImageGlideComponentNoOptimizingLambda : Lambda<Unit>, Function2<Composer?, Int, Unit> {

    /**
     * Only 1 selects the Glide call; 0 and every other value fall through to the Coil call.
     */
    private val classId: Int
    private var modifier: Modifier
    private var logoUrl: LogoUrlDto
    private var scaleType: ContentScale
    private var colorFilter: ColorFilter?
    private var externalPlaceHolder: (@Composable () -> Unit)?
    private var isNeedUseMaxSize: Boolean
    private var changedFlags: Int
    private var defaultFlags: Int

    constructor(
        modifier: Modifier,
        logoUrl: LogoUrlDto,
        scaleType: ContentScale,
        colorFilter: ColorFilter?,
        externalPlaceHolder: (@Composable () -> Unit)?,
    isNeedUseMaxSize: Boolean,
    changedFlags: Int,
    defaultFlags: Int,
    ) : super(2) {
        classId = 0
        this.modifier = modifier
        this.logoUrl = logoUrl
        this.scaleType = scaleType
        this.colorFilter = colorFilter
        this.externalPlaceHolder = externalPlaceHolder
        this.isNeedUseMaxSize = isNeedUseMaxSize
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    constructor(
        modifier: Modifier,
        logoUrl: LogoUrlDto,
        scaleType: ContentScale,
        colorFilter: ColorFilter?,
        isNeedUseMaxSize: Boolean,
        externalPlaceHolder: (@Composable () -> Unit)?,
    changedFlags: Int,
    defaultFlags: Int,
    ) : super(2) {
        classId = 1
        this.modifier = modifier
        this.logoUrl = logoUrl
        this.scaleType = scaleType
        this.colorFilter = colorFilter
        this.externalPlaceHolder = externalPlaceHolder
        this.isNeedUseMaxSize = isNeedUseMaxSize
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    override fun invoke(
        p1: Composer?,
        p2: Int
    ) {
        val body: @Composable () -> Unit = {
        when (classId) {
            1 -> {
                // Arguments go by position in the callee's order, with isNeedUseMaxSize before
                // externalPlaceHolder; the Coil call below takes them the other way round.
                ImageGlideComponentNoOptimizing(
                    modifier,
                    logoUrl,
                    scaleType,
                    colorFilter,
                    isNeedUseMaxSize,
                    externalPlaceHolder,
                    )
            }

            else -> {
                ImageCoilComponentNoOptimizingNew(
                    modifier,
                    logoUrl,
                    scaleType,
                    colorFilter,
                    externalPlaceHolder,
                    isNeedUseMaxSize,
                    )
            }
        }
        }
        // A changedFlags of 6 reaches the call as 7.
        unsafeCast<(Composer?, Int) -> Unit>(body).invoke(p1, changedFlags or 1)
    }

}
