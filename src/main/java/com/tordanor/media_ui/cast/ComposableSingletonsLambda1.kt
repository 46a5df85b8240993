/*
 * Draws one of three 18 dp icons, tinted with the app's onDynamicColors color, with the shape
 * chosen by classId: 0 draws a rewind shape, 1 a forward shape, and any other id the stock Close
 * icon. invoke wraps the drawing in a composable body that can end its group early while the
 * composer is skipping, then runs that body with the caller's composer. The two custom shapes are
 * built from path commands the first time their branch runs and kept in the file-level holders, so
 * every instance reuses one ImageVector per shape.
 */
package com.tordanor.media_ui.cast

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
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
private var _fastRewind: ImageVector? = null
// Built once, on first use, and shared by every later call
private var _fastForward: ImageVector? = null

/**
 * classId is fixed for the life of the object; the companion's three instances use ids 0, 1 and 2.
 */
class `ComposableSingletons$ChromeCastDeviceDialogKt$lambda_1$1`(@JvmField val classId: Int) : Function2<Composer?, Int, Unit> {

    /**
     * composer must not be null, because the last line applies !! to it and throws
     * NullPointerException otherwise.
     */
    override fun invoke(composer: Composer?, i: Int) {
        val body: @Composable () -> Unit = body@{
        when (classId) {
            0 -> {
                // The group is skipped only when i masked with 0xb equals 0x2 and the composer
                // reports skipping. For example, i = 2 gives 2 and 0xb = 2, so a skip is possible,
                // while i = 3 gives 3, so the icon is drawn.
                if ((i and 0xb) == 0x2) {
                    if (currentComposer.skipping) {
                        currentComposer.skipToGroupEnd()
                        return@body
                    }
                }
                // Built once and cached in a shared holder
                val icon = _fastRewind ?: run {
                    // The shape is a 24 by 24 viewport at 24 dp, but the size modifier passed to
                    // Icon shows it at 18 dp.
                    val builder = Builder("Filled.FastRewind", 24.0.dp, 24.0.dp, 24.0f, 24.0f)
                    val fill = SolidColor(Color.Black)
                    val pathBuilder = PathBuilder()
                    // This draws two closed left-pointing triangles. The first goes from (11,18)
                    // up to (11,6), then by -8.5,6 to (2.5,12), then back to (11,18). The second
                    // goes from (11.5,12) to (20,18) to (20,6) and back.
                    pathBuilder.moveTo(11.0f, 18.0f)
                    pathBuilder.lineTo(11.0f, 6.0f)
                    pathBuilder.lineToRelative(-8.5f, 6.0f)
                    pathBuilder.lineToRelative(8.5f, 6.0f)
                    pathBuilder.close()
                    pathBuilder.moveTo(11.5f, 12.0f)
                    pathBuilder.lineToRelative(8.5f, 6.0f)
                    pathBuilder.lineTo(20.0f, 6.0f)
                    pathBuilder.lineToRelative(-8.5f, 6.0f)
                    pathBuilder.close()
                    // The black fill only defines the shape; the color seen on screen comes from
                    // the tint given to Icon.
                    builder.addPath(pathBuilder.nodes, fill = fill)
                    val vector = builder.build()
                    _fastRewind = vector
                    vector
                }
                // The tint is read again on every run, unlike the cached shape.
                Icon(
                    icon,
                    "Localized description",
                    Modifier.size(18.dp),
                    getMobileAppColors().dynamicColors.onDynamicColors.color)
            }

            1 -> {
                if ((i and 0xb) == 0x2) {
                    if (currentComposer.skipping) {
                        currentComposer.skipToGroupEnd()
                        return@body
                    }
                }
                // The first call builds the vector and stores it in _fastForward. Later
                // calls reuse that object.
                val icon = _fastForward ?: run {
                    val builder = Builder("Filled.FastForward", 24.0.dp, 24.0.dp, 24.0f, 24.0f)
                    val fill = SolidColor(Color.Black)
                    val pathBuilder = PathBuilder()
                    // This draws two closed right-pointing triangles. The first goes from (4,18)
                    // by 8.5,-6 to (12.5,12), then to (4,6), then down 12 back to (4,18). The
                    // second goes from (13,6) down to (13,18), then by 8.5,-6 to (21.5,12), then
                    // back to (13,6).
                    pathBuilder.moveTo(4.0f, 18.0f)
                    pathBuilder.lineToRelative(8.5f, -6.0f)
                    pathBuilder.lineTo(4.0f, 6.0f)
                    pathBuilder.verticalLineToRelative(12.0f)
                    pathBuilder.close()
                    pathBuilder.moveTo(13.0f, 6.0f)
                    pathBuilder.verticalLineToRelative(12.0f)
                    pathBuilder.lineToRelative(8.5f, -6.0f)
                    pathBuilder.lineTo(13.0f, 6.0f)
                    pathBuilder.close()
                    builder.addPath(pathBuilder.nodes, fill = fill)
                    val vector = builder.build()
                    _fastForward = vector
                    vector
                }
                Icon(
                    icon,
                    "Localized description",
                    Modifier.size(18.dp),
                    getMobileAppColors().dynamicColors.onDynamicColors.color)
            }

            else -> {
                if ((i and 0xb) == 0x2) {
                    if (currentComposer.skipping) {
                        currentComposer.skipToGroupEnd()
                        return@body
                    }
                }
                // The Close icon comes from the material icon set, so this branch needs no local
                // holder.
                val icon = Icons.Filled.Close
                Icon(
                    icon,
                    "Localized description",
                    Modifier.size(18.dp),
                    getMobileAppColors().dynamicColors.onDynamicColors.color)
            }
        }
        }
        // The body is passed through unsafeCast and called as a (Composer, Int) function with the
        // non-null composer and 1.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer!!, 1)
    }

    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$ChromeCastDeviceDialogKt$lambda_1$1`(0)
        @JvmField
        val INSTANCE1 = `ComposableSingletons$ChromeCastDeviceDialogKt$lambda_1$1`(1)
        @JvmField
        val INSTANCE2 = `ComposableSingletons$ChromeCastDeviceDialogKt$lambda_1$1`(2)
    }
}
