package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tvalb.android.R
import kotlin.jvm.internal.Lambda

/**
 * Composable placeholder bodies shared by several card singletons; [classId] selects the variant.
 * Each variant lays out a centered Box holding the VOD placeholder icon.
 */
class MobileEventCardLambda1(val classId: Int) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    /**
     * Every branch emits one Box around the placeholder icon. Only variant 1 sizes its Box by
     * fractions of the parent and draws through the image component with a tint filter. Variants
     * 0, 2, 3 and the default branch are identical.
     */
    override fun invoke(composer: Composer, i: Int) {
        val alignment = Alignment.Center
        val companion = Modifier
        val body: @Composable () -> Unit = when (classId) {
            1 -> {
                {
                    // Half the parent's width and about half its height, the icon 45dp in the middle.
                    val modifier = companion.fillMaxWidth(0.5044f).fillMaxHeight(0.52755f)
                    Box(modifier = modifier, contentAlignment = alignment) {
                        val imageModifier = companion.align(alignment).size(getAppDimens().value45dp)
                        val url = LogoUrlDto(R.drawable.stb_redesign_vod_placeholder_ic)
                        val color3 = getMobileAppColors().dynamicColors.onDynamicColors.color3
                        // BlendMode 5 of the compiled code is SrcIn: the icon takes the colour.
                        val filter = BlendModeColorFilter(color3, BlendMode.SrcIn)
                        ImageCoilComponent(imageModifier, url, ContentScale.Fit, filter, false, FilterQuality.None)
                    }
                }
            }
            // Variants 0, 2, 3 and the default: the full size less a 16dp inset each side, the
            // icon tinted with the palette's third on-colour.
            else -> {
                {
                    val modifier = companion.fillMaxSize(1.0f)
                        .padding(horizontal = getAppDimens().value16dp)
                    Box(modifier = modifier, contentAlignment = alignment) {
                        Icon(
                            painterResource(R.drawable.stb_redesign_vod_placeholder_ic),
                            "",
                            Modifier,
                            getMobileAppColors().dynamicColors.onDynamicColors.color3,
                        )
                    }
                }
            }
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, i)
    }

    /**
     * There is one shared instance per variant, so callers never allocate a new lambda per
     * composition.
     */
    companion object {
        val instance1 =
            MobileEventCardLambda1(1)

        val instance0 = MobileEventCardLambda1(0)
        val instance2 = MobileEventCardLambda1(2)
        val instance3 = MobileEventCardLambda1(3)
        /**
         * classId 4 has no branch of its own and uses the default branch.
         */
        val instance4 = MobileEventCardLambda1(4)
    }
}
