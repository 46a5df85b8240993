/*
 * Replays one of two composable calls, chosen by classId, from arguments kept in shared fields.
 * The first constructor stores image arguments and sets classId 0. The second stores an entity, a
 * view model, an optional player and a function reference in the same fields and sets classId 1,
 * so the casts in invoke hold only for the matching constructor. Unlike the other lambdas here,
 * invoke calls the target directly with the Composer. It passes changedFlags, with bit 0 set,
 * through Updater.updateChangedFlags and forwards defaultFlags unchanged.
 */
package com.tordanor.android.base_ui.compose.stb.coil

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KFunction

// classId 0 recomposes the cross-fade image, classId 1 the main screen preview image
internal class ImageCoilComponentWithCustomCrossFadeLambda : Lambda<Unit>, Function2<Composer?, Int, Unit> {

    private val classId: Int
    /**
     * Typed Any? because it holds a Modifier for classId 0 and a BaseIdEntity for classId 1;
     * logoUrl, scaleType and colorFilter are reused the same way.
     */
    private var modifier: Any?
    private var logoUrl: Any?
    private var scaleType: Any?
    private var colorFilter: Any?
    private var isNeedUseMaxSize: Boolean
    /**
     * Keeps the same Int type in both constructors and is passed to either call; in branch 1 it
     * goes in second position.
     */
    private var errorDrawableId: Int
    private var isNeedOverlay: Boolean
    private var changedFlags: Int
    private var defaultFlags: Int

    constructor(
        modifier: Modifier,
        logoUrl: LogoUrlDto,
        scaleType: ContentScale,
        colorFilter: ColorFilter?,
        isNeedUseMaxSize: Boolean,
        isNeedOverlay: Boolean,
        errorDrawableId: Int,
        changedFlags: Int,
        defaultFlags: Int,
    ) : super(2) {
        classId = 0
        this.modifier = modifier
        this.logoUrl = logoUrl
        this.scaleType = scaleType
        this.colorFilter = colorFilter
        this.isNeedUseMaxSize = isNeedUseMaxSize
        this.isNeedOverlay = isNeedOverlay
        this.errorDrawableId = errorDrawableId
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    /**
     * The argument order differs from the first constructor: errorDrawableId comes second,
     * matching the position StbMainScreenPreviewImage gives it.
     */
    constructor(
        modifier: BaseIdEntity,
        errorDrawableId: Int,
        logoUrl: StbMediaViewModel,
        scaleType: Exo2Player?,
        colorFilter: KFunction<Unit>,
        isNeedUseMaxSize: Boolean,
        isNeedOverlay: Boolean,
        changedFlags: Int,
        defaultFlags: Int,
    ) : super(2) {
        classId = 1
        this.modifier = modifier
        this.errorDrawableId = errorDrawableId
        this.logoUrl = logoUrl
        this.scaleType = scaleType
        this.colorFilter = colorFilter
        this.isNeedUseMaxSize = isNeedUseMaxSize
        this.isNeedOverlay = isNeedOverlay
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    override fun invoke(
        p1: Composer?,
        p2: Int
    ) {
        when (classId) {
            // Every classId other than 1 falls through to the image call, so only the second
            // constructor's objects reach this branch.
            1 -> {
                StbMainScreenPreviewImage(
                    modifier as BaseIdEntity,
                    errorDrawableId,
                    logoUrl as StbMediaViewModel,
                    scaleType as Exo2Player?,
                    colorFilter as KFunction<Unit>,
                    isNeedUseMaxSize,
                    isNeedOverlay,
                    p1,
                    Updater.updateChangedFlags(changedFlags or 1),
                    defaultFlags,
                )
            }

            else -> {
                // defaultFlags goes through untouched, so the callee sees the same defaults mask
                // as the first call did.
                ImageCoilComponentWithCustomCrossFadeNew(
                    modifier = modifier as Modifier,
                    logoUrl = logoUrl as LogoUrlDto,
                    scaleType = scaleType as ContentScale,
                    colorFilter = colorFilter as ColorFilter?,
                    isNeedUseMaxSize = isNeedUseMaxSize,
                    isNeedOverlay = isNeedOverlay,
                    errorDrawableId = errorDrawableId,
                    composer = p1,
                    changed = Updater.updateChangedFlags(changedFlags or 1),
                    defaultFlags,
                )
            }
        }
    }

}
