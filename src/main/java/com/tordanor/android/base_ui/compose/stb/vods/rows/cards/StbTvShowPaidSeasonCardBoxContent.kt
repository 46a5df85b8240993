/*
 * Draws the paid-season card inside a box with known constraints: a cropped poster sized to the
 * box, then a centered column with a play icon and a prompt text drawn over it. The prompt depends
 * on the global app config: guest sessions are asked to sign in, others are told how to watch.
 * Call invoke from a BoxWithConstraints content lambda so the scope supplies the size and
 * alignment.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageGlideComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.stbAppColors
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tvalb.android.R

internal class StbTvShowPaidSeasonCardBoxContent(
    private val logoUrl: String?,
    private val externalPlaceHolder: @Composable () -> Unit,
) {

    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val imageModifier = stbVodImageVerticalCardModifier(
            Modifier,
            stbAppColors.material.surface,
            MaterialTheme.appDimens.value12dp,
        )

        // Width and height are each scaled with getPxByDpForImageScale and truncated with toInt
        // before formUrlByViewSize, which takes height first; a null logoUrl is passed as an empty
        // string.
        val imgUrl = MaterialTheme.appDimens.getPxByDpForImageScale(
            scope.maxWidth,
        ).let { width ->
            GlideHelper.formUrlByViewSize(
                MaterialTheme.appDimens.getPxByDpForImageScale(scope.maxHeight).toInt(),
                width.toInt(),
                logoUrl ?: "",
            )
        }

        ImageGlideComponentNoOptimizing(
            modifier = imageModifier,
            contentScale = ContentScale.Crop,
            dataModel = LogoUrlDto(imgUrl),
            externalPlaceHolder = externalPlaceHolder,
        )

        // The config is read on every composition and the guest check is not remembered, so it is
        // evaluated again whenever this content recomposes.
        val networkManager = AppConfigProvider.config
        val res = stringResource(
            id = if (networkManager.isGuestMode()) {
                R.string.v3_sign_in_to_watch
            } else {
                R.string.payment_how_to_watch
            },
        )

        // The column is padded by 24dp, takes 70% of the width left after that padding and is
        // centered in the box, so the prompt wraps inside that band.
        Column(
            modifier = with(scope) {
                Modifier
                    .padding(MaterialTheme.appDimens.value24dp)
                    .fillMaxWidth(0.7f)
                    .align(Alignment.Center)
            },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The null contentDescription marks the icon as decorative for accessibility services;
            // its height is fixed at 31dp.
            Icon(
                painter = painterResource(id = R.drawable.stb_redesign_play_ic),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentWidth()
                    .height(MaterialTheme.appDimens.value31dp),
                tint = stbAppColors.material.onSurface,
            )

            Spacer(modifier = Modifier.height(MaterialTheme.appDimens.value20dp))

            // Centered alignment keeps a prompt that wraps onto several lines centered under the
            // icon.
            StbTextTitle2Bold(
                text = res,
                textAlign = TextAlign.Center,
            )
        }
    }
}
