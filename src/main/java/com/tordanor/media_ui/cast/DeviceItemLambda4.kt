package com.tordanor.media_ui.cast

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.IconKt
import androidx.compose.material.ProgressIndicatorKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.core.view.PointerIconCompat
import androidx.tracing.Trace

import coil.util._Contexts
import coil.util._Logs

import java.util.ArrayList

// classId selects which of the merged lambda bodies runs
class `ChromeCastDeviceDialogKt$DeviceItem$4`(@JvmField val loading: Boolean, @JvmField val classId: Int) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, i: Int) {
        when (classId) {
            0 -> {

                // Skip only when the low bits of i equal 2 and the composer reports skipping.
                // Otherwise the body runs again and re-emits its content.
                if ((i and 0xb) == 0x2) {
                    val composer_melres = composer as ComposerImpl
                    if (composer_melres.skipping) {
                        composer_melres.skipToGroupEnd()
                        return
                    }
                }
                // When loading is false this branch emits nothing, so the slot stays empty.
                if (loading) {
                    // The trailing 31 sets five default bits, so the leading null and zero
                    // arguments take the indicator's own defaults.
                    ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null, 0L, 0.0f, 0L, 0, composer, 0, 31)
                }
            }

            else -> {
                if ((i and 11) == 2) {
                    val composer_melres = composer as ComposerImpl
                    if (composer_melres.skipping) {
                        composer_melres.skipToGroupEnd()
                        return
                    }
                }
                // Icons are built once and cached in shared holders
                val icon = if (loading) {
                    _Logs._pause ?: run {
                        // In the 24 by 24 viewport, Pause is two bars 4 wide: x 6 to 10 and x 14
                        // to 18, both spanning y 5 to 19.
                        val builder = Builder("Filled.Pause", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = SolidColor(Color.Black)
                        val pathBuilder = PointerIconCompat(1)
                        pathBuilder.moveTo(6.0f, 19.0f)
                        pathBuilder.horizontalLineToRelative(4.0f)
                        pathBuilder.lineTo(10.0f, 5.0f)
                        pathBuilder.lineTo(6.0f, 5.0f)
                        pathBuilder.verticalLineToRelative(14.0f)
                        pathBuilder.`close$4`()
                        pathBuilder.moveTo(14.0f, 5.0f)
                        pathBuilder.verticalLineToRelative(14.0f)
                        pathBuilder.horizontalLineToRelative(4.0f)
                        pathBuilder.lineTo(18.0f, 5.0f)
                        pathBuilder.horizontalLineToRelative(-4.0f)
                        pathBuilder.`close$4`()
                        Builder.`addPath_oIyEayM$default`(builder, pathBuilder.mPointerIcon as ArrayList<*>, fill)
                        val vector = builder.build()
                        _Logs._pause = vector
                        vector
                    }
                } else {
                    Trace._playArrow ?: run {
                        val builder = Builder("Filled.PlayArrow", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = SolidColor(Color.Black)
                        val pathBuilder = PointerIconCompat(1)
                        // The triangle runs from (8,5) down 14 to (8,19), then by (11,-7) to
                        // (19,12), and closes back to (8,5).
                        pathBuilder.moveTo(8.0f, 5.0f)
                        pathBuilder.verticalLineToRelative(14.0f)
                        pathBuilder.lineToRelative(11.0f, -7.0f)
                        pathBuilder.`close$4`()
                        Builder.`addPath_oIyEayM$default`(builder, pathBuilder.mPointerIcon as ArrayList<*>, fill)
                        val vector = builder.build()
                        Trace._playArrow = vector
                        vector
                    }
                }
                // Colour comes from the current app colors on every call. The cached black-filled
                // vector is shared, while the tint follows the theme.
                val tint = _Contexts.getMobileAppColors(composer).dynamicColors.onDynamicColors.color
                IconKt.Icon_ww6aTOc(icon, "Localized description", SizeKt.size_3ABfNKs(Modifier.Companion, 18f), tint, composer, 432, 0)
            }
        }
    }
}
