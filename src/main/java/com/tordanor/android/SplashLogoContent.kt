/*
 * Loads a logo image for logoUrl and shows it centred in the enclosing box, sized from the size
 * field and the image's proportions, fading in from transparent. The body remembers a nullable
 * drawable state and a setter for it, and gives both, with scope, loader, context and logoUrl, to
 * a SplashLogoEffect that a DisposableEffect runs to start the load. The setter fills the state,
 * which recomposes this body. Until then nothing is drawn; afterwards an Animatable raises the
 * alpha from 0 to 1.
 */
package com.tordanor.android

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope

class SplashLogoContent(
    val logoUrl: LogoUrlDto,
    val size: Int,
    val scope: CoroutineScope,
    val loader: ImageLoader,
    val context: Context,
) {
    @Composable
    operator fun invoke(
        boxScope: BoxWithConstraintsScope,
        composer: Composer,
        changed: Int,
    ) {
        // skip recomposition when the scope is unchanged and nothing else is dirty
        var dirty = changed
        if ((changed and 0xe) == 0) {
            dirty = changed or (if (composer.changed(boxScope)) 4 else 2)
        }
        // With changed = 16 and an unchanged scope, dirty is 18, and 18 and 0x5b is 18, so a
        // skipping composer jumps to the group end; with changed = 0, dirty is only 2 or 6 and the
        // body always runs.
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        composer.startReplaceableGroup(1034548041)
        var endValueRemembered = composer.rememberedValue()
        if (endValueRemembered == Composer.Empty) {
            // Remembered without keys, so only the size seen on first composition counts: size 400
            // gives 400 * 2.5 / 100 = 10, the area the logo box keeps.
            endValueRemembered = (size * 2.5f) / 100
            composer.updateRememberedValue(endValueRemembered)
        }
        val endValue = (endValueRemembered as Number).toFloat()
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(1034550217)
        var pulseRemembered = composer.rememberedValue()
        if (pulseRemembered == Composer.Empty) {
            pulseRemembered = Animatable(0f)
            composer.updateRememberedValue(pulseRemembered)
        }
        val pulseAnimation = pulseRemembered as Animatable<Float, *>
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(1034553039)
        var drawableRemembered = composer.rememberedValue()
        if (drawableRemembered == Composer.Empty) {
            // Null means not loaded yet; SplashLogoEffect also resets it to null when a load
            // starts.
            drawableRemembered = mutableStateOf<Drawable?>(null)
            composer.updateRememberedValue(drawableRemembered)
        }
        val drawableValue = drawableRemembered as MutableState<Drawable?>
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(1034556592)
        var updateRemembered = composer.rememberedValue()
        if (updateRemembered == Composer.Empty) {
            // Remembered so the setter keeps one identity across recompositions.
            updateRemembered = { drawable: Drawable? ->
                drawableValue.value = drawable
            }
            composer.updateRememberedValue(updateRemembered)
        }
        val updateDrawableValue = updateRemembered as (Drawable?) -> Unit
        composer.endReplaceableGroup()

        // Remembered with its captures as keys, so the effect's key stays the same across the
        // recompositions the loaded drawable causes.
        val initEffect = remember(scope, loader, context, logoUrl) { SplashLogoEffect(
            scope = scope,
            loader = loader,
            context = context,
            logoUrl = logoUrl,
            drawableValueDelegate = drawableValue,
            updateDrawableValue = updateDrawableValue,
            classId = 0,
        ) }
        // Keyed on logoUrl and the remembered effect, so a change disposes the old effect,
        // cancelling its job, before a new load starts; the cast relies on case 0 returning the
        // onDispose result.
        DisposableEffect(logoUrl, initEffect) { initEffect(this) as DisposableEffectResult }
        val drawable = drawableValue.value
        if (drawable != null) {
            // Keyed on Unit, so the fade to 1 starts once, when the first drawable enters
            // composition.
            LaunchedEffect(Unit) { pulseAnimation.animateTo(1f) }

            composer.startReplaceableGroup(1034584329)
            var ratioRemembered = composer.rememberedValue()
            if (ratioRemembered == Composer.Empty) {
                // Height over width from the first drawable: 200 high by 100 wide gives 2, and 100
                // high by 200 wide gives 0.5.
                ratioRemembered = drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth
                composer.updateRememberedValue(ratioRemembered)
            }
            val ratio = (ratioRemembered as Number).toFloat()
            composer.endReplaceableGroup()

            composer.startReplaceableGroup(1034588590)
            var r0Remembered = composer.rememberedValue()
            if (r0Remembered == Composer.Empty) {
                // Side of a square of area endValue: sqrt(10) ≈ 3.162.
                r0Remembered = sqrt(endValue).toFloat()
                composer.updateRememberedValue(r0Remembered)
            }
            val r0 = (r0Remembered as Number).toFloat()
            composer.endReplaceableGroup()

            composer.startReplaceableGroup(1034591775)
            var aspectRemembered = composer.rememberedValue()
            if (aspectRemembered == Composer.Empty) {
                // Every branch keeps width * height = endValue and height / width = ratio; a
                // square image gets 3.162 by 3.162 ≈ 10.
                aspectRemembered =
                    if (drawable.intrinsicHeight == drawable.intrinsicWidth)
                        Size(width = r0, height = r0)
                    else if (drawable.intrinsicHeight > drawable.intrinsicWidth) { // vertical rectangle
                        // With ratio 2, k = 3.162 * 1.414 ≈ 4.472 high and 10 / 4.472 ≈ 2.236
                        // wide.
                        val k = r0 * sqrt(ratio)
                        Size(width = endValue / k, height = k)

                    } else { // horizontal rectangle
                        // With ratio 0.5, k = 3.162 / 0.707 ≈ 4.472 wide and 10 / 4.472 ≈ 2.236
                        // high.
                        val k = r0 / sqrt(ratio)
                        Size(width = k, height = endValue / k)
                    }
                composer.updateRememberedValue(aspectRemembered)
            }
            val aspectSize = aspectRemembered as Size
            composer.endReplaceableGroup()

            val modifier =
                with(boxScope) { Modifier.align(Alignment.Center) }
                    .height(aspectSize.height.dp)
                    .width(aspectSize.width.dp)
                    .graphicsLayer {
                        // Read inside the graphicsLayer block, so animation frames update the
                        // layer's alpha without recomposing this body.
                        alpha = pulseAnimation.value
                    }
            // ContentScale.Inside keeps the whole image within the box without scaling it up.
            ImageCoilComponent(
                modifier,
                LogoUrlDto(
                    drawableValue.value,
                ),
                ContentScale.Inside,
            )
        }
    }
}
