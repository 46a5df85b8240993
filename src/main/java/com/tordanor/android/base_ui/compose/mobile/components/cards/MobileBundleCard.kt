/*
 * Draws a bundle as a 16:9 cover with its purchase badge over the top-start corner and its name
 * underneath, sized to the width the caller's modifier gives.
 */
package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.MobilePaymentState
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

/** A bundle in a mobile row or grid: its cover, purchase badge and name. */
@Composable
fun MobileBundleCard(bundle: BundleItem, typeaheadPosition: Int = 0, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        // The cover keeps a 16:9 ratio of the available width, so a 320dp width gives 180dp of
        // height. The clip rounds the corners by 8dp, and the surface colour shows wherever no
        // image is drawn.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(getAppDimens().value8dp))
                .background(getMobileAppColors().dynamicColors.surfaceColors.color),
        ) {
            AsyncImage(
                model = bundle.coverImageUrl,
                contentDescription = bundle.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth(),
            )
            // Bundles are passed as never free, so an unpurchased bundle always shows the paid
            // badge and a rented one shows its rent end. It is drawn after the image so it lies on
            // top.
            MobilePaymentState(Modifier.padding(getAppDimens().value8dp), bundle.purchaseInfo, false)
        }
        // A null name shows as empty text, and titles are cut to one line.
        TextTitle1B14Bold(
            text = bundle.name ?: "",
            modifier = Modifier.padding(top = getAppDimens().value8dp),
            maxLines = 1,
        )
    }
}
