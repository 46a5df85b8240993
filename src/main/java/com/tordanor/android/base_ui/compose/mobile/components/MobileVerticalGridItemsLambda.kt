/*
 * Supplies the item block of a lazy vertical grid as a Function1 on LazyGridScope. Slot 0 becomes
 * a full-width bundle header when it matches the bundle's id, and every other slot becomes a
 * fixed-size clickable card. Null entries are drawn with stubItem. Each slot asks loadPageIfNeed
 * about its index while being composed. The span lambda and the content lambda apply the same
 * index-0 and id test, so the header's full-line span and its header rendering agree.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.offset
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.getBundleBgId
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.mobile.components.details.getPosterSize
import kotlinx.collections.immutable.PersistentList

/**
 * Implements Function1<LazyGridScope, Unit>, so an instance can be passed where a LazyGridScope
 * receiver lambda is expected.
 */
class MobileVerticalGridItemsLambda(
    private val items: PersistentList<BaseIdEntity?>,
    private val bundleItem: BundleItem?,
    private val stubItem: BaseIdEntity,
    private val loadPageIfNeed: (index: Int) -> Unit,
    private val cardHeight: Dp,
    private val cardWidth: Dp,
    private val offsetPx: Int,
    private val offsetPy: Int,
    private val gradientVertical: Brush,
    private val bundleClick: (BundleItem) -> Unit,
    private val click: (item: BaseIdEntity) -> Unit,
    private val contentItem: @Composable (item: BaseIdEntity) -> Unit,
    private val `$changed`: Int
) : Function1<LazyGridScope, Unit> {
    override fun invoke(it: LazyGridScope) {
        // bundleItem is read once into a local, so both lambdas and the later null check use the
        // same captured reference.
        val mainItem = bundleItem
        it.itemsIndexed(
            items = items,
            span = { index, entity ->
                // The bundle header takes the whole line
                if (index == 0 && mainItem?.id == entity?.id) GridItemSpan(maxLineSpan) else GridItemSpan(1)
            },
            itemContent = { index, entity ->
                val item = entity ?: stubItem
                key(item.id) {
                    // This is called during composition for every displayed index. Whether a page
                    // is fetched is decided entirely by the caller's callback.
                    loadPageIfNeed(index)

                    // The comparison uses the raw entity, not the stub-substituted item, so a null
                    // slot is never matched through stubItem's id.
                    val isFirstCard = mainItem?.id == entity?.id

                    // Both conditions are required, as in the span lambda. A bundle-id match at
                    // any index other than 0 falls through to an ordinary card.
                    if (isFirstCard && index == 0) {
                        // getPosterSize gives the header height and is also the basis for the
                        // requested image size in pixels.
                        val size = getPosterSize()
                        // The outer box is the poster height plus 8dp. This leaves room below the
                        // poster within the full-width cell.
                        Box(modifier = Modifier.height(size.height + getAppDimens().value8dp), contentAlignment = Alignment.TopStart) {
                            // The custom layout widens the incoming constraints by twice each
                            // offset before measuring. For example, offsetPx = 10 raises the width
                            // bounds by 20px. The child is then placed at 0,0 at its measured
                            // size, so the poster can extend past the cell by the offsets. With
                            // zero offsets, it simply measures with the cell's own constraints.
                            Box(modifier = Modifier
                                .fillMaxWidth(fraction = 1.0f)
                                .height(size.height)
                                .layout { measurable, constraints ->
                                    val placeable = measurable.measure(
                                        constraints.offset(
                                            horizontal = offsetPx * 2,
                                            vertical = offsetPy * 2
                                        )
                                    )
                                    // The layout reports the placeable's own size, including the
                                    // widened amount, rather than the original constraints.
                                    layout(placeable.width, placeable.height) {
                                        placeable.place(0, 0)
                                    }
                                }
                                ,
                                contentAlignment = Alignment.TopStart
                            ) {
                                // This is remembered without keys. Here the index is always 0, so
                                // the background resource is resolved once for this slot.
                                val previewId = remember { getBundleBgId(index) }
                                // Remembering keeps one placeholder lambda instance across
                                // recompositions, so the image component receives a stable
                                // reference.
                                val placeholder = remember<@Composable () -> Unit> {
                                    {
                                        Image(
                                            painter = painterResource(id = previewId),
                                            contentDescription = null,
                                            contentScale = ContentScale.Crop
                                        )
                                    }
                                }
                                // Dp is converted to pixels by multiplying by density. For
                                // example, 300dp at density 2.0 gives 600px, which is truncated by
                                // toInt below.
                                val posterHeightInPx = size.height.value * getAppDimens().density
                                val posterWidthInPx = size.width.value * getAppDimens().density
                                // Remembered with no keys, this URL is computed on first
                                // composition. Later changes to the poster size or cover URL are
                                // not picked up while the slot stays composed. The value is null
                                // when there is no bundle or no cover URL.
                                val imageUrl = remember {
                                    mainItem?.coverImageUrl?.let {
                                        // Height is passed before width here, matching this
                                        // helper's argument order.
                                        GlideHelper.formUrlByViewSize(
                                            posterHeightInPx.toInt(),
                                            posterWidthInPx.toInt(),
                                            it
                                        )
                                    }
                                }
                                // The image fills the widened poster box and crops to it. The
                                // remembered drawable-based placeholder is passed in.
                                ImageCoilComponentNoOptimizing(
                                    modifier = Modifier.fillMaxSize(),
                                    logoUrl = LogoUrlDto(imageUrl),
                                    scaleType = ContentScale.Crop,
                                    externalPlaceHolder = placeholder,
                                )

                                // The column is pinned to the bottom of the poster, with the
                                // gradient behind it. Arrangement.Bottom stacks the texts and the
                                // optional button upward from the lower edge.
                                Column(
                                    modifier = Modifier
                                        .align(Alignment.BottomCenter)
                                        .fillMaxWidth(fraction = 1.0f)
                                        .background(gradientVertical),
                                    verticalArrangement = Arrangement.Bottom,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // purchaseInfo may be null here. A null value is also the
                                    // condition that shows the action button further down.
                                    MobilePaymentState(
                                        Modifier.padding(start = getAppDimens().value16dp),
                                        mainItem?.purchaseInfo,
                                        false
                                    )
                                    Spacer(modifier = Modifier.height(height = getAppDimens().value24dp))
                                    // Missing bundle fields fall back to empty strings, so the
                                    // header still lays out without a bundle name or description.
                                    TextHeadline1s32(
                                        modifier = Modifier.padding(
                                            horizontal = getAppDimens().value16dp
                                        ),
                                        text = mainItem?.name ?: "",
                                        maxLines = 1
                                    )
                                    Spacer(modifier = Modifier.height(height = getAppDimens().value8dp))
                                    // contentQuantity is formatted into the string resource, with
                                    // an empty string as the fallback.
                                    TextReserveR1B12Regular(
                                        modifier = Modifier.padding(start = getAppDimens().value16dp),
                                        text = stringResource(
                                            com.tvalb.android.R.string.items_in_category,
                                            mainItem?.contentQuantity ?: ""
                                        ),
                                    )
                                    Spacer(modifier = Modifier.height(height = getAppDimens().value8dp))
                                    TextBodyB1Size14(
                                        modifier = Modifier.padding(
                                            horizontal = getAppDimens().value16dp
                                        ),
                                        text = mainItem?.description ?: "", maxLines = 5,
                                        fontWeight = FontWeight.Normal
                                    )
                                    Spacer(modifier = Modifier.height(height = getAppDimens().value24dp))

                                    // The button appears only when a bundle exists and has no
                                    // purchaseInfo. Its label depends on whether the app config
                                    // reports guest mode.
                                    if (mainItem != null && mainItem.purchaseInfo == null) {
                                        val text = stringResource(
                                            id = if (AppConfigProvider.config.isGuestMode()) com.tvalb.android.R.string.v3_sign_in_to_watch
                                            else com.tvalb.android.R.string.payment_how_to_watch
                                        )
                                        // This is remembered without keys, so it keeps the
                                        // mainItem captured on the slot's first composition.
                                        val onClick = remember { { bundleClick.invoke(mainItem) } }
                                        // On tablets the button has a fixed 278dp width. On phones
                                        // it spans the column, minus the 16dp side padding.
                                        val width = if (isTablet()) {
                                            Modifier.width(getAppDimens().value278dp)
                                        } else Modifier.fillMaxWidth()
                                        BaseMobileButton(
                                            modifier = Modifier
                                                .padding(horizontal = getAppDimens().value16dp)
                                                .then(width),
                                            text = text,
                                            onClick = onClick
                                        )
                                    }

                                    // The trailing 65dp spacer keeps the last control clear of the
                                    // poster's bottom edge.
                                    Spacer(modifier = Modifier.height(getAppDimens().value65dp))
                                }
                            }
                        }
                    } else {
                        // This sits inside key(item.id), so the remembered click lambda is
                        // recreated when the slot's id changes, and never clicks a stale item.
                        val onCardClick = remember { { click.invoke(item) } }
                        // Each regular card has a fixed size of cardHeight by cardWidth,
                        // regardless of its content, and takes its container color from the mobile
                        // theme.
                        Card(
                            onClick = onCardClick,
                            modifier = Modifier.height(cardHeight).width(cardWidth),
                            colors = CardDefaults.cardColors(
                                containerColor = getMobileAppColors().dynamicColors.surfaceColors.color2
                            )
                        ) {
                            // For null entries, the stubItem is passed here, so contentItem must
                            // accept it like a real entity.
                            contentItem(item)
                        }
                    }
                }
            },
        )
    }
}
