/*
 * Draws an indicator that depends on loading, with the kind chosen by classId. Id 0 shows a
 * circular progress indicator only while loading and nothing otherwise. Any other id shows an 18
 * dp tinted icon: pause while loading and play when not loading. invoke wraps this in a composable
 * body that can skip its group, then runs it with the caller's composer, which must be non-null.
 * The pause and play vectors are built from path commands on first need and then reused from the
 * file-level holders.
 */
package com.tordanor.media_ui.cast

import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors


// Built once, on first use, and shared by every later call
private var _pause: ImageVector? = null
// Built once, on first use, and shared by every later call
private var _playArrow: ImageVector? = null

// classId selects which of the merged lambda bodies runs
class `ChromeCastDeviceDialogKt$DeviceItem$4`(@JvmField val loading: Boolean, @JvmField val classId: Int) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, i: Int) {
        val body: @Composable () -> Unit = body@{
        when (classId) {
            0 -> {

                // Skip test: the bits of i under mask 0xb must equal 0x2 while the composer is
                // skipping. For example, i = 2 allows a skip and i = 0 does not.
                if ((i and 0xb) == 0x2) {
                    if (currentComposer.skipping) {
                        currentComposer.skipToGroupEnd()
                        return@body
                    }
                }
                // When loading is false, branch 0 emits nothing.
                if (loading) {
                    CircularProgressIndicator()
                }
            }

            else -> {
                // These are the same masks as in branch 0 (11 is 0xb and 2 is 0x2), written in
                // decimal.
                if ((i and 11) == 2) {
                    if (currentComposer.skipping) {
                        currentComposer.skipToGroupEnd()
                        return@body
                    }
                }
                // Icons are built once and cached in shared holders
                val icon = if (loading) {
                    _pause ?: run {
                        val builder = Builder("Filled.Pause", 24.0.dp, 24.0.dp, 24.0f, 24.0f)
                        val fill = SolidColor(Color.Black)
                        val pathBuilder = PathBuilder()
                        // This draws two closed 4-unit-wide bars. One spans x 6 to 10 and the
                        // other x 14 to 18, both from y 5 to 19.
                        pathBuilder.moveTo(6.0f, 19.0f)
                        pathBuilder.horizontalLineToRelative(4.0f)
                        pathBuilder.lineTo(10.0f, 5.0f)
                        pathBuilder.lineTo(6.0f, 5.0f)
                        pathBuilder.verticalLineToRelative(14.0f)
                        pathBuilder.close()
                        pathBuilder.moveTo(14.0f, 5.0f)
                        pathBuilder.verticalLineToRelative(14.0f)
                        pathBuilder.horizontalLineToRelative(4.0f)
                        pathBuilder.lineTo(18.0f, 5.0f)
                        pathBuilder.horizontalLineToRelative(-4.0f)
                        pathBuilder.close()
                        builder.addPath(pathBuilder.nodes, fill = fill)
                        val vector = builder.build()
                        _pause = vector
                        vector
                    }
                } else {
                    _playArrow ?: run {
                        val builder = Builder("Filled.PlayArrow", 24.0.dp, 24.0.dp, 24.0f, 24.0f)
                        val fill = SolidColor(Color.Black)
                        val pathBuilder = PathBuilder()
                        // This draws one closed triangle: from (8,5) down 14 to (8,19), then by
                        // 11,-7 to (19,12), then back to the start.
                        pathBuilder.moveTo(8.0f, 5.0f)
                        pathBuilder.verticalLineToRelative(14.0f)
                        pathBuilder.lineToRelative(11.0f, -7.0f)
                        pathBuilder.close()
                        builder.addPath(pathBuilder.nodes, fill = fill)
                        val vector = builder.build()
                        _playArrow = vector
                        vector
                    }
                }
                // The tint is read on every run, while the shape comes from the cache.
                val tint = getMobileAppColors().dynamicColors.onDynamicColors.color
                Icon(icon, "Localized description", Modifier.size(18.dp), tint)
            }
        }
        }
        // If composer is null, the !! here throws NullPointerException; otherwise the body is run
        // with 1 as its second argument.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer!!, 1)
    }
}
