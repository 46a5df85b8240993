/*
 * Shows a full-screen error page with a centred title, a hint and two side-by-side buttons, plus a
 * log-out label pinned to the bottom, and forwards each tap to a callback from the caller. A
 * remembered countdown timer is set to 59 seconds with one-second ticks and is started once when
 * the screen enters composition. The start is driven by a small integer phase state that goes from
 * 0 to 1 to 2. The go-to-portal callback receives a nullable Int state that starts as null, and
 * the timer is stopped when the screen leaves composition.
 */
package com.tordanor.android.error_feature.presentation.mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B18Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B32Bold
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tvalb.android.R

@Composable
fun TabletRedirectToPortalScreen(
    onTryAgainClick: () -> Unit,
    onGoToPortalClick: (Int?) -> Unit,
    logOutClick: () -> Unit,
) {
    // Both gradient stops use the same default button colour, so the brush fills the retry button
    // with one flat colour.
    val colors: List<Color> = listOf(
        getMobileAppColors().staticColors.staticButtonColors.default,
        getMobileAppColors().staticColors.staticButtonColors.default,
    )
    val gradient = Brush.horizontalGradient(colors)

    // remember keeps one timer instance across recompositions, so the calls to setupTimer,
    // startTimer and stopTimer below all act on the same object.
    val timer = remember {
        mutableStateOf(AppCountDownTimer())
    }

    Box(modifier = Modifier.fillMaxSize().background(color = getStbAppColors().material.background)) {
        Column(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Center)
                .padding(horizontal = getAppDimens().value16dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // This value is passed to onGoToPortalClick and is reset to null each time the timer
            // starts.
            val timeText = remember {
                mutableStateOf<Int?>(null)
            }
            // The phase is 0 before the first start, 1 once the start has been requested, and 2
            // after the timer's trailing lambda runs.
            val messageTimerRunning = remember {
                mutableIntStateOf(0)
            }

            // This effect restarts whenever the phase changes, but it acts only for phase 1. Going
            // from 0 to 1 clears timeText and starts the timer. Going from 1 to 2 re-runs the
            // effect, which then does nothing, so the timer is not started again.
            LaunchedEffect(key1 = messageTimerRunning.intValue) {
                if (messageTimerRunning.intValue == 1) {
                    timeText.value = null
                    timer.value.startTimer()
                }
            }

            // Keyed on Unit, this runs once on entering composition and moves the phase from 0 to
            // 1 only, which triggers the effect above. onDispose stops the timer so it does not
            // keep running after the screen is gone.
            DisposableEffect(key1 = Unit) {
                if (messageTimerRunning.intValue == 0) {
                    messageTimerRunning.intValue = 1
                }

                onDispose {
                    timer.value.stopTimer()
                }
            }

            // This runs on every recomposition with the same values: 1000 × 59 = 59 000 ms in
            // total, with a tick every 1 000 ms.
            timer.value.setupTimer(
                launchCountDownTimeMillis = 1000L * 59,
                tickTimeMillis = 1000L,
            ) {
                // Moving to phase 2 keeps the LaunchedEffect from calling startTimer again.
                messageTimerRunning.intValue = 2
            }

            TextTitle1B32Bold(
                text = stringResource(id = R.string.error_WG0009),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.size(getAppDimens().value16dp))

            TextBodyB1Size16(
                text = stringResource(id = R.string.v3_go_to_portal_hint),
                color = getMobileAppColors().staticColors.onStaticColors.color2,
                fontWeight = FontWeight.Normal,
            )

            Spacer(modifier = Modifier.size(getAppDimens().value48dp))

            Row {
                BaseMobileButton(
                    modifier = Modifier.width(getAppDimens().value280dp),
                    text = stringResource(id = R.string.v3_go_to_portal_button),
                ) {
                    // This sends whatever timeText holds at tap time, which may be null.
                    onGoToPortalClick(timeText.value)
                }

                Spacer(modifier = Modifier.size(getAppDimens().value8dp))

                BaseMobileButton(
                    modifier = Modifier.width(getAppDimens().value280dp),
                    text = stringResource(id = R.string.mobile_error_try_again_btn),
                    iconRes = R.drawable.stb_v3_icon_settings_retry,
                    brush = gradient,
                ) {
                    onTryAgainClick.invoke()
                }
            }
        }

        // BOTTOM ALIGN
        Box(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.BottomCenter)
                .padding(bottom = getAppDimens().value30dp)
                .noRippleClickable {
                    // The whole bottom box is the tap target for log-out, and it shows no ripple
                    // feedback.
                    logOutClick()
                },
        ) {
            TextLabel1B18Bold(
                text = stringResource(id = R.string.v3_log_out),
            )
        }
    }
}
