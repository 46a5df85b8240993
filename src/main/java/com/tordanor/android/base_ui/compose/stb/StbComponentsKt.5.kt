package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.buttonFocusedEnd
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.payments.formRentTimeString
import com.tvalb.android.R

@Composable
fun StbNoContentDefault(
    focus: Boolean = true,
) {
    val navController = LocalNavBarController.current
    val defaultRequester = remember { FocusRequester() }
    // Remembered once, so the lambda keeps the nav controller and requester from the first
    // composition.
    val changeFocusLogic: (KeyEvent) -> Boolean = remember {
        { keyEvent -> navController.onContentKeyEvent(keyEvent, defaultRequester) }
    }
    if (focus) {
        // This runs on every recomposition while focus is true, registering this requester as the
        // feature's content target.
        navController.setBasicContentRequesterForFeature(defaultRequester)
    }

    val focusRestorerModifier = if (focus) {
        val keyListener = remember { { keyEvent: KeyEvent -> changeFocusLogic(keyEvent) } }
        Modifier
            .wrapContentSize()
            .focusRequester(defaultRequester)
            .focusTarget()
            .onKeyEvent(keyListener)
    } else {
        Modifier
            .wrapContentSize()
    }
    if (focus) {
        // Keyed on Unit, so focus is requested only when this enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            defaultRequester.requestFocus()
        }
    }
    Box(modifier = focusRestorerModifier, contentAlignment = Alignment.TopStart) {
        StbTextTitle2Bold(
            text = stringResource(id = R.string.no_content),
            color = stbAppColors.material.onBackground,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
internal fun StbPaymentState(
    modifierPayment: Modifier,
    purchaseInfo: PurchaseInfo?,
    nested: Boolean,
) {
    // The first modifier passed in is kept for the whole lifetime of this composable
    val modifier = remember { modifierPayment }
    val context = LocalContext.current

    // Bought or nested items show no badge, only a 36dp spacer that keeps the vertical layout
    // steady.
    if (purchaseInfo?.contentPurchaseType == PurchaseType.BOUGHT || nested) {
        Spacer(modifier = Modifier.height(appDimens.value36dp))
    } else when {
        purchaseInfo?.contentPurchaseType == PurchaseType.RENTED -> {
            // A null rentedUntil is passed as an empty string; if formRentTimeString returns null,
            // no badge is drawn at all.
            val text = formRentTimeString(context, purchaseInfo?.rentedUntil ?: "")
            if (text != null) {
                StbPaymentStateContent(modifier, text)
            }
        }

        // With no purchase info the badge gets null text, so it shows the crown icon.
        purchaseInfo == null -> {
            StbPaymentStateContent(modifier, null)
        }
    }
}

@Composable
internal fun StbPaymentStateContent(
    modifier: Modifier,
    text: String?,
) {
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .then(modifier)
            .background(
                Brush.horizontalGradient(
                    0.3f to stbAppColors.material.surface.copy(alpha = 0.6f),
                    1.0f to stbAppColors.material.surface.copy(alpha = 0.2f),
                ),
                shape = RoundedCornerShape(appDimens.value2dp),
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        0.5f to stbAppColors.material.tertiary,
                        1.0f to buttonFocusedEnd,
                    ),
                )
                .width(appDimens.value4dp)
                .fillMaxHeight(),
        )

        Box(
            modifier = Modifier
                .padding(
                    horizontal = appDimens.value12dp,
                    vertical = appDimens.value8dp,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Null or empty text shows the crown icon; any other text shows the clock icon
            // followed by the text.
            if (!text.isNullOrEmpty()) {
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Image(
                        modifier = Modifier
                            .height(appDimens.value20dp), painter = painterResource(R.drawable.stb_ic_redesign_clock),
                        contentDescription = "",
                        colorFilter = ColorFilter.tint(stbAppColors.material.onSurface),
                    )
                    Spacer(modifier = Modifier.width(appDimens.value10dp))
                    StbTextCaption1Bold(text = text)
                }
            } else {
                Image(
                    modifier = Modifier
                        .height(appDimens.value22dp), painter = painterResource(R.drawable.stb_ic_redesign_crown),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(stbAppColors.material.onSurface),
                )
            }
        }
    }
}
