package com.tordanor.media_ui.cast

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.core.view.PointerIconCompat

import coil.size.ViewSizeResolvers
import coil.util._Bitmaps
import coil.util._Contexts

import java.util.ArrayList

/**
 * Three shared icon lambdas picked by classId: 0 draws FastRewind, 1 draws FastForward, and any
 * other value draws the icon from ViewSizeResolvers.getClose.
 */
class `ComposableSingletons$ChromeCastDeviceDialogKt$lambda_1$1`(@JvmField val classId: Int) : Function2<Composer?, Int, Unit> {

    override fun invoke(composer: Composer?, i: Int) {
        when (classId) {
            0 -> {
                // Skip only when the low bits of i equal 2 and the composer reports skipping.
                // Otherwise the icon is emitted again.
                if ((i and 0xb) == 0x2) {
                    val composer_melres = composer as ComposerImpl
                    if (composer_melres.skipping) {
                        composer_melres.skipToGroupEnd()
                        return
                    }
                }
                // Built once and cached in a shared holder
                val icon = _Contexts._fastRewind ?: run {
                    val builder = Builder("Filled.FastRewind", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val fill = SolidColor(Color.Black)
                    val pathBuilder = PointerIconCompat(1)
                    // The first triangle runs from (11,18) to (11,6), then by (-8.5,6) to the tip
                    // at (2.5,12), then back to (11,18).
                    pathBuilder.moveTo(11.0f, 18.0f)
                    pathBuilder.lineTo(11.0f, 6.0f)
                    pathBuilder.lineToRelative(-8.5f, 6.0f)
                    pathBuilder.lineToRelative(8.5f, 6.0f)
                    pathBuilder.`close$4`()
                    // The second triangle starts at its tip (11.5,12), goes to (20,18) and (20,6),
                    // and returns by (-8.5,6) to (11.5,12).
                    pathBuilder.moveTo(11.5f, 12.0f)
                    pathBuilder.lineToRelative(8.5f, 6.0f)
                    pathBuilder.lineTo(20.0f, 6.0f)
                    pathBuilder.lineToRelative(-8.5f, 6.0f)
                    pathBuilder.`close$4`()
                    Builder.`addPath_oIyEayM$default`(builder, pathBuilder.mPointerIcon as ArrayList<*>, fill)
                    val vector = builder.build()
                    _Contexts._fastRewind = vector
                    vector
                }
                // The tint is read on each call, so the cached vector keeps its black fill while
                // the colour follows the current app colors.
                IconKt.Icon_ww6aTOc(
                    icon,
                    "Localized description",
                    SizeKt.size_3ABfNKs(Modifier.Companion, 18f),
                    _Contexts.getMobileAppColors(composer).dynamicColors.onDynamicColors.color,
                    composer,
                    432,
                    0,
                )
            }

            1 -> {
                if ((i and 0xb) == 0x2) {
                    val composer_melres = composer as ComposerImpl
                    if (composer_melres.skipping) {
                        composer_melres.skipToGroupEnd()
                        return
                    }
                }
                // The first call builds the vector and stores it in _Bitmaps._fastForward. Later
                // calls reuse that object.
                val icon = _Bitmaps._fastForward ?: run {
                    val builder = Builder("Filled.FastForward", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val fill = SolidColor(Color.Black)
                    val pathBuilder = PointerIconCompat(1)
                    // The first triangle goes (4,18) to tip (12.5,12) to (4,6), then down 12 to
                    // (4,18).
                    pathBuilder.moveTo(4.0f, 18.0f)
                    pathBuilder.lineToRelative(8.5f, -6.0f)
                    pathBuilder.lineTo(4.0f, 6.0f)
                    pathBuilder.verticalLineToRelative(12.0f)
                    pathBuilder.`close$4`()
                    // The second triangle goes (13,6) to (13,18) to tip (21.5,12), then back to
                    // (13,6).
                    pathBuilder.moveTo(13.0f, 6.0f)
                    pathBuilder.verticalLineToRelative(12.0f)
                    pathBuilder.lineToRelative(8.5f, -6.0f)
                    pathBuilder.lineTo(13.0f, 6.0f)
                    pathBuilder.`close$4`()
                    Builder.`addPath_oIyEayM$default`(builder, pathBuilder.mPointerIcon as ArrayList<*>, fill)
                    val vector = builder.build()
                    _Bitmaps._fastForward = vector
                    vector
                }
                IconKt.Icon_ww6aTOc(
                    icon,
                    "Localized description",
                    SizeKt.size_3ABfNKs(Modifier.Companion, 18f),
                    _Contexts.getMobileAppColors(composer).dynamicColors.onDynamicColors.color,
                    composer,
                    432,
                    0,
                )
            }

            else -> {
                if ((i and 0xb) == 0x2) {
                    val composer_melres = composer as ComposerImpl
                    if (composer_melres.skipping) {
                        composer_melres.skipToGroupEnd()
                        return
                    }
                }
                // This icon is not built here; whatever ViewSizeResolvers.getClose returns is
                // drawn.
                val icon = ViewSizeResolvers.getClose()
                IconKt.Icon_ww6aTOc(
                    icon,
                    "Localized description",
                    SizeKt.size_3ABfNKs(Modifier.Companion, 18f),
                    _Contexts.getMobileAppColors(composer).dynamicColors.onDynamicColors.color,
                    composer,
                    432,
                    0,
                )
            }
        }
    }

    /**
     * Each instance is created once with a fixed classId, so callers share one object per icon
     * instead of allocating a lambda per use.
     */
    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$ChromeCastDeviceDialogKt$lambda_1$1`(0)
        @JvmField
        val INSTANCE1 = `ComposableSingletons$ChromeCastDeviceDialogKt$lambda_1$1`(1)
        @JvmField
        val INSTANCE2 = `ComposableSingletons$ChromeCastDeviceDialogKt$lambda_1$1`(2)
    }
}
