/*
 * Draws the inside of a horizontal continue-watching card within a BoxWithConstraints scope. It is
 * a three-argument function object that takes the scope, the Composer and an int. On invoke, the
 * body reads the box's maximum size, turns it into pixels and forms an image url from it. It then
 * draws one of two stacked layouts in the same box. A locked card shows the locked background, a
 * centered lock icon, the title and an optional age badge. An unlocked card shows the sized image,
 * the payment state, a gradient progress bar and an optional season/episode line.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.getLockedVodVerticalCard
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.StbCardProgressIndicatorNew
import com.tordanor.android.base_ui.compose.stb.StbPaymentState
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentScrollDepends
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tvalb.android.R
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

/**
 * name and ageRating are shown only in the locked layout. logoUrl feeds the url formed on every
 * composition, but that url is drawn only in the unlocked layout, together with the other values.
 */
class StbVodHorizontalContinueCardHorizontalLambda(
    private val isLocked: Boolean,
    private val name: String?,
    private val ageRating: String?,

    private val externalPlaceHolder: Function2<Composer, Int, Unit>,
    private val purchaseInfo: PurchaseInfo,
    private val isFree: Boolean,
    private val length: String,
    private val position: Long,
    private val showSeasonEp: String,
    private val logoUrl: String?,
) : Lambda<Unit>(3), Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    /**
     * unsafeCast turns the body lambda into a (Composer, Int) function, which is called at once
     * with p2 and p3 as given. p1 reaches the body only through the closure.
     */
    override fun invoke(p1: BoxWithConstraintsScope, p2: Composer, p3: Int) = unsafeCast<(Composer, Int) -> Unit>(@Composable {
        // with(p1) puts maxHeight, maxWidth and align in scope. align is what lets each child
        // below pin itself to a corner or edge of the box.
        with(p1) {
            // Both sizes go through the app's image-scale conversion, and formUrlByViewSize gets
            // them only after toInt truncation, so 199.6 px becomes 199.
            val maxHeightPx = getAppDimens().getPxByDpForImageScale(maxHeight)
            val maxWidthPx = getAppDimens().getPxByDpForImageScale(maxWidth)
            // The url is formed again whenever the logo url or the box size changes
            val resultImageUrl = remember(logoUrl, maxHeightPx, maxWidthPx) {
                // remember is keyed on logoUrl and the pixel size, so a change in the same slot
                // forms a new url.
                GlideHelper.formUrlByViewSize(
                    maxHeightPx.toInt(),
                    maxWidthPx.toInt(),
                    logoUrl ?: ""
                )
            }

            // Both images in this branch take their source from getLockedVodVerticalCard and a
            // drawable resource, so resultImageUrl, purchaseInfo and the progress values go unused
            // here.
            if (isLocked) {
                ImageCoilComponent(
                    modifier = Modifier.fillMaxSize(1f),
                    logoUrl = LogoUrlDto(getLockedVodVerticalCard())
                )

                // This is drawn after the background, so it sits on top; Box children stack in the
                // order they are called.
                ImageCoilComponent(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(getAppDimens().value80dp),
                    logoUrl = LogoUrlDto(R.drawable.ic_redesign_lock_new)
                )

                // A null name becomes empty text, so the title slot is still laid out at the
                // bottom center, capped at two lines.
                StbTextTitle2Bold(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(getAppDimens().value16dp),
                    text = name ?: "",
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )

                // Null and empty ratings both hide the badge. When shown, it is at least 50dp
                // wide, 28dp high and clipped before the error-color background is applied.
                if (ageRating != null && ageRating.isNotEmpty()) {
                    StbAgeRatingBadge(
                        modifier = Modifier
                            .padding(start = getAppDimens().value16dp, top = getAppDimens().value16dp)
                            .widthIn(min = getAppDimens().value50dp)
                            .height(getAppDimens().value28dp)
                            .align(Alignment.TopStart)
                            .clip(RoundedCornerShape(getAppDimens().value6dp))
                            .background(getStbAppColors().material.error),
                        ageRating = ageRating
                    )
                }
            } else {
                // Crop scaling fills the whole box and may cut off image edges.
                // externalPlaceHolder goes through unsafeCast to match the parameter type.
                ImageCoilComponentScrollDepends(
                    modifier = Modifier.fillMaxSize(1f),
                    logoUrl = LogoUrlDto(resultImageUrl),
                    scaleType = ContentScale.Crop,
                    externalPlaceHolder = unsafeCast(externalPlaceHolder),
                )
                // The payment state is pinned to the top-start corner, and isFree is handed over
                // as nested.
                StbPaymentState(
                    modifierPayment = Modifier.align(Alignment.TopStart),
                    purchaseInfo = purchaseInfo,
                    nested = isFree
                )
                // The color is read during composition because the remember block is not
                // composable. Keyed on the color, the brush is rebuilt after a theme change.
                val surfaceVariant2 = getStbAppColors().surfaceVariant2
                val brush = remember(surfaceVariant2) {
                    Brush.verticalGradient(listOf(Color.Transparent, surfaceVariant2))
                }
                // position is passed as duration. background comes before padding in the chain, so
                // the gradient also covers the 24dp side padding and the 12dp bottom padding.
                StbCardProgressIndicatorNew(
                    duration = position,
                    length = length,
                    modifier = Modifier
                        .background(brush)
                        .align(Alignment.BottomCenter)
                        .padding(
                            start = getAppDimens().value24dp,
                            end = getAppDimens().value24dp,
                            bottom = getAppDimens().value12dp
                        )
                )

                // The season/episode text is drawn only when non-empty. Because it comes after the
                // progress bar, it stacks over that bar at bottom-start, 20dp up and 24dp in.
                if (showSeasonEp.isNotEmpty()) {
                    StbTextBody1Bold(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(start = getAppDimens().value24dp, bottom = getAppDimens().value20dp),
                        text = showSeasonEp
                    )
                }
            }
        }
    }).invoke(p2, p3)
}
