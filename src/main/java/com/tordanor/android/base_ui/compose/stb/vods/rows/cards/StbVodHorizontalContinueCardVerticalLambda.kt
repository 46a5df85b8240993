/*
 * Draws the inside of a continue-watching card within a BoxWithConstraints scope, as a
 * three-argument function object over the scope, the Composer and an int. On invoke, the body
 * turns the box's maximum size into pixels, forms an image url a single time and calls isTablet.
 * It then draws a locked layout or an unlocked one. The locked layout has a stretched background,
 * a lock icon in a centered box and an optional red label. The unlocked layout has a cropped image
 * with a bottom overlay and the payment state. Both layouts then get a shared bottom column with
 * the length text and a progress indicator.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.getLockedVodVerticalCard
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.MobilePaymentState
import com.tordanor.android.base_ui.compose.mobile.components.TextReserveR1B12Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileCardProgressIndicator
import com.tordanor.android.base_ui.compose.mobile.components.cards.bottomCardOverlay
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizingNew
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tvalb.android.R
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

/**
 * ageRating is read only as the last argument to formUrlByViewSize. logoUrl is passed only to
 * MobileCardProgressIndicator. name appears only in the locked label.
 */
class StbVodHorizontalContinueCardVerticalLambda(
    private val isLocked: Boolean,
    private val name: String?,
    private val externalPlaceHolder: Function2<Composer, Int, Unit>,
    private val purchaseInfo: PurchaseInfo,
    private val isFree: Boolean,
    private val ageRating: String?,
    private val length: String,
    private val showSeasonEp: String,
    private val position: Long,
    private val logoUrl: String?
) : Lambda<Unit>(3), Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    /**
     * unsafeCast turns the body into a (Composer, Int) function, which is called at once with p2
     * and p3 as given. The scope reaches the body only through the closure.
     */
    override fun invoke(p1: BoxWithConstraintsScope, p2: Composer, p3: Int) = unsafeCast<(Composer, Int) -> Unit>(@Composable {
        with(p1) {
            // Pixels are the dp value times density, so 120 dp at density 2.0 gives 240.0. toInt
            // later drops any fraction.
            val maxHeightPx = maxHeight.value * getAppDimens().density
            val maxWidthPx = maxWidth.value * getAppDimens().density
            // The url is formed once, for the size of the first composition
            val resultImageUrl = remember {
                // Since remember has no keys, later changes to the box size or to ageRating do not
                // reach this url while the slot stays in composition.
                GlideHelper.formUrlByViewSize(
                    maxHeightPx.toInt(),
                    maxWidthPx.toInt(),
                    ageRating ?: ""
                )
            }
            // isTablet is called on every composition, even for unlocked cards, but its result is
            // used only for dpSize.
            val isTablet = isTablet()
            if (isLocked) {
                val dpSize = if (isTablet) getAppDimens().value56dp else getAppDimens().value56dp

                // FillBounds stretches the locked background to the box's exact size without
                // keeping its aspect ratio. High filter quality is used for that scaling.
                ImageCoilComponentNoOptimizing(
                    modifier = Modifier.fillMaxSize(1f),
                    logoUrl = LogoUrlDto(getLockedVodVerticalCard()),
                    scaleType = ContentScale.FillBounds,
                    modForSuccess = Modifier,
                    filterQuality = FilterQuality.High
                )

                // The lock icon sits in a centered box of size dpSize, and Fit keeps the icon's
                // proportions inside that box.
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(dpSize)
                ) {
                    ImageCoilComponentNoOptimizing(
                        modifier = Modifier.fillMaxSize(1f),
                        logoUrl = LogoUrlDto(R.drawable.ic_redesign_lock_new),
                        scaleType = ContentScale.Fit,
                        modForSuccess = Modifier,
                        filterQuality = FilterQuality.High
                    )
                }

                // The red label at top-start shows name on one line and is left out only when name
                // is null. An empty name still draws the label, with its padding and 20dp minimum
                // height.
                if (name != null) {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = getAppDimens().value8dp, vertical = getAppDimens().value8dp)
                            .wrapContentWidth()
                            .heightIn(min = getAppDimens().value20dp)
                            .align(Alignment.TopStart)
                            .clip(RoundedCornerShape(getAppDimens().value4dp))
                            .background(getStbAppColors().material.error),
                        contentAlignment = Alignment.Center
                    ) {
                        TextReserveR1B12Bold(
                            modifier = Modifier.padding(
                                horizontal = getAppDimens().value6dp,
                                vertical = getAppDimens().value2dp
                            ),
                            text = name,
                            maxLines = 1
                        )
                    }
                }
            } else {
                // Only this branch draws resultImageUrl, cropped to fill the box.
                // bottomCardOverlay with background2 and 8dp is added to the image modifier.
                // externalPlaceHolder goes through unsafeCast to fit errorPlaceHolderParam.
                ImageCoilComponentNoOptimizingNew(
                    modifier = Modifier
                        .fillMaxSize(1f)
                        .bottomCardOverlay(
                            getMobileAppColors().dynamicColors.background2,
                            getAppDimens().value8dp
                        ),
                    logoUrl = LogoUrlDto(resultImageUrl),
                    scale = ContentScale.Crop,
                    errorPlaceHolderParam = unsafeCast(externalPlaceHolder)
                )
                // The payment state sits at the top-start corner, 8dp down, and isFree is passed
                // as is.
                MobilePaymentState(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(top = getAppDimens().value8dp),
                    purchaseInfo = purchaseInfo,
                    isFree = isFree
                )
            }

            // This column is drawn in both layouts and after them, so it stacks on top at the
            // bottom, 8dp inside the left, right and bottom edges.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(1f)
                    .padding(
                        start = getAppDimens().value8dp,
                        end = getAppDimens().value8dp,
                        bottom = getAppDimens().value8dp
                    )
            ) {
                // The length string is shown as the title text, with a 2dp spacer between it and
                // the indicator.
                TextTitle1B14Bold(text = length)

                Spacer(modifier = Modifier.height(getAppDimens().value2dp))

                // The arguments are positional: showSeasonEp, position, an empty Modifier and
                // logoUrl, in that order.
                MobileCardProgressIndicator(showSeasonEp, position, Modifier, logoUrl)
            }
        }
    }).invoke(p2, p3)
}
