/*
 * Two set-top-box composables: a round profile placeholder, and the header column shown beside a
 * bundle list. The header takes 35% of the parent width and groups its children for focus. It
 * shows the purchase preview button, bound to the caller's FocusRequester and click callback, only
 * while the bundle has no purchase info, and then the item count.
 */
package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.common.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tvalb.android.R

// Round profile placeholder with a headline inside and the profile name below it.
@Composable
fun ProfileFakeButton(
    profileName: String,
    color: Color,
    headLine: String = ""
) {
    // Both texts use the theme's onBackground colour, whatever circle colour is passed in.
    val textColor = AppTheme.stbColors.material.onBackground
    Column(
        modifier = Modifier
            .wrapContentSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // size gives the same dimen to width and height, so CircleShape fills a full circle; with
        // the default empty headLine the circle has no text.
        Box(
            modifier = Modifier.size(AppTheme.dimens.value251dp)
                .aspectRatio(1f)
                .background(color, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = headLine,
                color = textColor,
                textAlign = TextAlign.Center,
                style = AppTheme.typo.h1
            )
        }
        // The 30dp dimen is reused numerically as sp (30dp becomes 30.sp); fontSize and fontWeight
        // override the subtitle1 style, and names longer than two lines are cut.
        Text(
            text = profileName,
            modifier = Modifier.padding(top = 0.dp),
            color = textColor,
            fontSize = AppTheme.dimens.value30dp.value.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = AppTheme.typo.subtitle1
        )
    }
}

@Composable
fun StbBundleListHeader(bundleItem : BundleItem, modifier : Modifier, requester : FocusRequester, onClick : () -> Unit) {
    // focusGroup lets D-pad focus treat the button and texts as one group.
    Column(
        modifier = modifier
            .focusGroup()
            .fillMaxWidth(fraction = 0.35f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The purchase button is shown only while the bundle is not purchased yet.
        if (bundleItem.purchaseInfo == null) {
            StbBundleItemPreviewContentRealFocus(requester = requester, buttonAction = onClick)
        }
        // The spacer stays even when the button is hidden, so the count text moves up to the top.
        Spacer(modifier = Modifier.height(AppTheme.dimens.value105dp))
        // A null contentQuantity is shown as 0 items.
        StbTextBody1Bold(
            text = stringResource(id = R.string.items_in_category, bundleItem.contentQuantity ?: 0)
        )
    }
}
