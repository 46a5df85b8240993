/*
 * Renders a full-screen error page on a phone. The page offers going to the portal, trying again,
 * or logging out. A shared countdown timer counts down from 59 seconds in 1-second ticks. Each
 * tick bumps a counter, and a keyed effect turns that counter into the remaining milliseconds.
 * That value is handed to the portal callback when its button is tapped. The timer is stopped when
 * the count hits zero or when the screen leaves composition.
 */
package com.tordanor.android.error_feature.presentation.mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B16Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B24Bold
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.theme.mobileAppColors
import com.tordanor.android.base_ui.compose.stb.stbAppColors
import com.tvalb.android.R

/**
 * onGoToPortalClick receives the remaining redirect time in milliseconds, or null if no tick has
 * been processed yet; logOutClick fires from the bottom text.
 */
@Composable
fun PhoneRedirectToPortalScreen(
    onTryAgainClick: () -> Unit,
    onGoToPortalClick: (Long?) -> Unit,
    logOutClick: () -> Unit,
) {
    // Both gradient stops use the same color, so this brush paints a uniform fill for the
    // try-again button.
    val linearGradient = Brush.horizontalGradient(
        listOf(
            mobileAppColors.staticColors.staticButtonColors.default,
            mobileAppColors.staticColors.staticButtonColors.default
        )
    )
    // Kept in remembered state so every recomposition, effect and disposal acts on the same
    // AppCountDownTimer instance.
    val timer = remember { mutableStateOf(AppCountDownTimer()) }
    Box(modifier = Modifier
        .fillMaxSize()
        .background(stbAppColors.material.background))
    {
        Column(modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center)
            .padding(PaddingValues(start = appDimens.value16dp, end = appDimens.value16dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {

            // Stays null until the LaunchedEffect first runs after initial composition, so a very
            // early portal tap passes null.
            val redirectRemainingTime = remember { mutableStateOf<Long?>(null) }
            val ticker = remember { mutableIntStateOf(0) }

            // Each tick updates the remaining redirect time; the timer stops once it runs out
            LaunchedEffect(key1 = ticker.intValue) {
                // The ticker counts elapsed ticks, so after 10 ticks this gives 59000 - 10000 =
                // 49000 ms; the 59000 and 1000 constants must match those given to setupTimer.
                val remaining = 59000L - ticker.intValue * 1000L
                redirectRemainingTime.value = remaining
                if (remaining <= 0L) {
                    // Reached on the 59th tick, when remaining becomes exactly 0.
                    timer.value.stopTimer(false)
                }
            }
            // Keyed on Unit so disposal happens once, when the screen leaves composition, stopping
            // the timer even if it has not reached zero.
            DisposableEffect(Unit) {
                onDispose {
                    timer.value.stopTimer(false)
                }
            }

            // Remembered so the same lambda is passed to setupTimer on every recomposition; each
            // increment changes the LaunchedEffect key and relaunches it.
            val tickerCallback = remember {
                { _: Long ->
                    ticker.intValue += 1
                }
            }

            // Called directly in the composition body, so it runs on every recomposition of this
            // Column, not just once.
            timer.value.setupTimer(
                launchCountDownTimeMillis = 59000L,
                tickTimeMillis = 1000L,
                returnEachTickCallback = tickerCallback
            )

            TextTitle1B24Bold(
                modifier = Modifier
                    .fillMaxWidth(1f),
                text = stringResource(id = R.string.error_WG0009),
                textAlign = TextAlign.Center,
                maxLines = 2
            )

            Spacer(modifier = Modifier.height(appDimens.value16dp))

            TextBodyB1Size14(
                text = stringResource(id = R.string.v3_go_to_portal_hint),
                color = mobileAppColors.staticColors.onStaticColors.color2,
                fontWeight = FontWeight.Normal
            )

            Spacer(modifier = Modifier.height(appDimens.value48dp))

            BaseMobileButton(
                modifier = Modifier
                    .fillMaxWidth(1f),
                text = stringResource(id = R.string.v3_go_to_portal_button),
                onClick = { onGoToPortalClick(redirectRemainingTime.value) })

            Spacer(modifier = Modifier.height(appDimens.value8dp))

            BaseMobileButton(
                modifier = Modifier
                    .fillMaxWidth(1f),
                iconRes = R.drawable.stb_v3_icon_settings_retry,
                text = (stringResource(id = R.string.mobile_error_try_again_btn)),
                brush = linearGradient,
                onClick = { onTryAgainClick() })
        }
        // Sits outside the centered Column, pinned to the bottom center, and uses a click without
        // ripple feedback.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.BottomCenter)
                .padding(bottom = appDimens.value30dp)
                .noRippleClickable { logOutClick() },
        ) {
            TextLabel1B16Bold(
                text = stringResource(id = R.string.v3_log_out)
            )
        }
    }
}
