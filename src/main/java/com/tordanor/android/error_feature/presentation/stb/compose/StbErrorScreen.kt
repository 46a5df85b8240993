/*
 * Renders the set-top-box error screens in Jetpack Compose. StbErrorScreen reads the view model's
 * uiState, picks one layout per error type, reduces the request status to a headline and a single
 * code string, and routes button presses back to the view model. The common and connection layouts
 * show a message, serial number, MAC and an optional code above a row of action buttons. The
 * subscription layout shows a scrollable announcement or message whose d-pad handling passes focus
 * between the text and the buttons; the geoblock layout offers change-provider and exit over a
 * darkened image; the portal layout draws a QR code of the configured account-settings link. Each
 * layout requests its starting focus once from a LaunchedEffect keyed on Unit, and all four
 * overlay the first configured support phone at the bottom when one exists.
 */
package com.tordanor.android.error_feature.presentation.stb.compose

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.core.content.res.ResourcesCompat
import com.tordanor.android.base_ui.common.getDefaultErrorMessage
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.tordanor.android.base_core.MagicDevicesUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.announcement.AnnouncementList
import com.tordanor.android.base_core.domain.announcement.formAnnouncementMessage
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.common.LocalAppDimens
import com.tordanor.android.base_ui.compose.stb.LocalStbAppColors
import com.tordanor.android.base_ui.compose.stb.StbButton
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextMegaLargeBold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.stb.dpadFocusable
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.utils.toBitmap
import com.tordanor.android.error_core.entity.ErrorScreenModel
import com.tordanor.android.error_core.entity.ErrorUiModel.CommonError
import com.tordanor.android.error_core.entity.ErrorUiModel.ConnectionError
import com.tordanor.android.error_core.entity.ErrorUiModel.GeoblockError
import com.tordanor.android.error_core.entity.ErrorUiModel.RedirectToPortalError
import com.tordanor.android.error_core.entity.ErrorUiModel.SubscriptionError
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel
import com.tvalb.android.R
import kotlinx.coroutines.launch

/**
 * Draws a vertical scrollbar for a ScrollState: a fixed-height track with a thumb moved by a
 * graphics-layer translation rather than by layout, so the thumb can sit at any fractional offset
 * and animate between positions. ErrorLongMessageText composes it only while its message can still
 * scroll forward.
 */
@Composable
fun CustomScrollBar(
    scrollState: ScrollState,
) {
    val appDimens = LocalAppDimens.current
    val trackHeight = appDimens.value512dp
    val scrollHeight = appDimens.value172dp
    val scrollWidth = appDimens.value12dp

    // The scroll position maps linearly onto track plus thumb height: Int times Dp gives Dp, which
    // is then divided by maxValue. For example, value 300 of maxValue 600 puts the target at half
    // of (trackHeight + scrollHeight), and value equal to maxValue puts it at the full sum.
    val maxValue = scrollState.maxValue
    val currentValue = scrollState.value

    // Offset of the scroller along the track
    val scrollerOffset = currentValue * (trackHeight + scrollHeight) / maxValue

    // Animating toward each new target makes every d-pad scroll step move the thumb smoothly
    // instead of jumping; the empty label only names the animation for tooling.
    val animatedTracePosition by animateDpAsState(targetValue = scrollerOffset, label = "")

    Column(
        modifier = Modifier
            .padding(start = appDimens.value80dp)
            .clip(RoundedCornerShape(appDimens.value6dp))
            .background(
                LocalStbAppColors.current.material.surface,
                RectangleShape,
            )
            .height(trackHeight)
            .width(scrollWidth),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The animated Dp is read as a plain float and fed to translationY. On the two device
        // models checked here it is capped at the track height's numeric value; other devices use
        // the uncapped value.
        var animatedOffsetValue = animatedTracePosition.value
        if (MagicDevicesUtils.isTordanorDM21M_003A() || MagicDevicesUtils.isTordanorSPA210()) {
            if (animatedOffsetValue > trackHeight.value) {
                animatedOffsetValue = trackHeight.value
            }
        }
        // The thumb has the track's width and a fixed height and is drawn in surfaceVariant over
        // the surface-coloured track. The translation moves it without changing the Column's
        // layout, and the Column's clip hides any part that is translated outside the rounded
        // track.
        Box(
            modifier = Modifier
                .graphicsLayer(translationY = animatedOffsetValue)
                .clip(RoundedCornerShape(appDimens.value6dp))
                .height(scrollHeight)
                .width(scrollWidth)
                .background(
                    LocalStbAppColors.current.material.surfaceVariant,
                    RectangleShape,
                ),
        )
    }
}

/**
 * Shows a long, token-substituted message in a fixed-height Text that the d-pad scrolls in steps.
 * It tells the caller through onScrollToEnd when the end is reached, so the caller can move focus
 * elsewhere. The caller owns the ScrollState, so it can also scroll the same text from outside, as
 * StbNoSubscriptionErrorScreen does when focus returns from its buttons.
 */
@Composable
fun ErrorLongMessageText(
    focusRequester: FocusRequester,
    scrollState: ScrollState,
    titleText: String,
    tokens: Map<String, String>?,
    topPadding: Dp = 0.dp,
    onScrollToEnd: (Boolean) -> Unit,
) {
    // This is remembered once. If a different FocusRequester is passed on a later recomposition,
    // the first one stays attached to the box.
    val scrollFocusRequester = remember {
        focusRequester
    }
    // Tracks whether content remains below; it controls both the scrollbar and the start padding
    // of the text.
    var isScrollEnabled by remember {
        mutableStateOf(false)
    }
    val scope = rememberCoroutineScope()
    val scrollPx = LocalAppDimens.current.value310dp
    // This is derived on every composition from the ScrollState, and a change in it restarts the
    // effect below.
    val isScrolledToEnd = !scrollState.canScrollForward

    // Runs on first composition and each time the end-of-scroll flag flips. It reports the flag to
    // the caller and sets isScrollEnabled to the opposite, so the scrollbar and padding disappear
    // once the text is at its end and return when it is scrolled up again.
    LaunchedEffect(key1 = isScrolledToEnd) {
        onScrollToEnd.invoke(isScrolledToEnd)
        isScrollEnabled = scrollState.canScrollForward
    }

    // The box, not the Text, takes d-pad focus through dpadFocusable with the remembered
    // requester. The key handler that follows in the chain is what turns presses into scroll
    // steps.
    Box(
        modifier = Modifier
            .wrapContentWidth()
            .height(LocalAppDimens.current.value450dp)
            .dpadFocusable(
                onClick = {},
                focusChanged = {},
                requester = scrollFocusRequester,
            )
            .onKeyEvent { keyEvent ->
                // scrolls the message step by step with the d-pad
                if (keyEvent.type != KeyEventType.KeyDown) {
                    // Only key-down events act. Ignoring key-up keeps a single press from
                    // producing two scroll steps.
                    return@onKeyEvent false
                }
                // The step is the numeric value of value310dp plus topPadding, passed as-is to
                // animateScrollBy. With the default topPadding of 0, it is just value310dp's
                // number.
                val scrollStep = scrollPx.value + topPadding.value
                when (keyEvent.key) {
                    Key.DirectionDown -> {
                        // While content remains, the text scrolls down asynchronously; at the end,
                        // the press becomes onScrollToEnd(true). Both branches consume the key, so
                        // Down never leaves the message through the focus system.
                        if (scrollState.canScrollForward) {
                            scope.launch { scrollState.animateScrollBy(scrollStep) }
                        } else {
                            onScrollToEnd(true)
                        }
                        true
                    }
                    Key.DirectionUp -> {
                        // Up is consumed only while there is something above. At the top it
                        // returns false, so the key goes on to parent handlers and normal focus
                        // search.
                        if (scrollState.canScrollBackward) {
                            scope.launch { scrollState.animateScrollBy(-scrollStep) }
                            true
                        } else {
                            false
                        }
                    }
                    else -> false
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // The start padding is value92dp's number only while the scrollbar is shown and 0
        // otherwise, so the text shifts left when the bar disappears.
        val leftPadding = if (isScrollEnabled) {
            LocalAppDimens.current.value92dp.value
        } else {
            0f
        }

        Row(
            modifier = Modifier
                .padding(start = leftPadding.dp)
                .wrapContentWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The text has a fixed height and width and scrolls inside itself with the shared
            // ScrollState. formAnnouncementMessage receives the raw message together with tokens
            // and builds the displayed string.
            Text(
                text = buildAnnotatedString {
                    append(titleText.formAnnouncementMessage(tokens))
                },
                modifier = Modifier
                    .height(LocalAppDimens.current.value450dp)
                    .width(LocalAppDimens.current.value1006dp)
                    .verticalScroll(scrollState, enabled = true),
                color = LocalStbAppColors.current.material.onSurfaceVariant,
                fontSize = LocalAppDimens.current.value22dp.value.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )

            // The scrollbar sits to the right of the text in the same Row and is composed only
            // while isScrollEnabled is true.
            if (isScrollEnabled) {
                CustomScrollBar(
                    scrollState = scrollState,
                )
            }
        }
    }
}

/**
 * Full-screen layout for common and connection errors. It shows a headline, a hint chosen by the
 * noInternet flag, an optional code line, serial and MAC rows, and a row of buttons whose
 * visibility comes from the model flags. All visible buttons share one FocusRequester, which is
 * requested once after the first composition.
 */
@Composable
fun StbCommonErrorScreen(
    errorMessage: String,
    errorModel: ErrorScreenModel,
    serverErrorCode: String?,
    focusRequester: FocusRequester,
    isChangePidBtnVisible: Boolean,
    onChangeCredentialsClick: () -> Unit,
    onTryAgainClick: () -> Unit,
    onChangePidClick: () -> Unit,
) {
    val isTryAgainBtnVisible = errorModel.isTryAgainBtnVisible
    Box(
        modifier = Modifier.fillMaxSize(1.0f),
        contentAlignment = Alignment.TopStart,
    ) {
        // The inner Column is centred on the full screen. The support line is drawn by the outer
        // Box on top of it, at the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize(1.0f)
                .remoteInputHandler(onBack = {})
                .background(
                    LocalStbAppColors.current.material.background,
                    RectangleShape,
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The headline is limited to 40% of the width, so long messages wrap into a narrow
            // centred block.
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(0.4f),
                horizontalArrangement = Arrangement.Center,
            ) {
                StbTextTitle0_1Bold(
                    text = errorMessage,
                    color = LocalStbAppColors.current.material.onBackground,
                    textAlign = TextAlign.Center,
                )
            }

            Spacer(Modifier.size(LocalAppDimens.current.value24dp))

            // Chooses between two hint strings based on errorModel.noInternet.
            StbTextTitle3Bold(
                text = stringResource(
                    id = if (errorModel.noInternet) {
                        R.string.stb_wify_connect_retry_and_reboot_text
                    } else {
                        R.string.stb_error_call_us_tv
                    },
                ),
                color = LocalStbAppColors.current.material.onSurfaceVariant,
            )

            Spacer(Modifier.size(LocalAppDimens.current.value24dp))

            // show server error code
            val errorHeaderWithCode =
                "${stringResource(id = R.string.stb_error_header)}: $serverErrorCode"

            // 'none' is the sentinel that StbErrorScreen passes when neither a server code nor an
            // HTTP code was received. It hides this line; any other value is shown as "header:
            // code".
            if (serverErrorCode != "none") {
                StbTextTitle3Bold(
                    text = errorHeaderWithCode,
                    color = LocalStbAppColors.current.material.error,
                )
            }

            // The serial number and MAC follow. A missing value is shown as an empty string rather
            // than hiding the row.
            Spacer(Modifier.size(LocalAppDimens.current.value24dp))

            // show device info with error
            StbErrorDetailsItem(
                textResId = R.string.mobile_error_your_serial_number_tv,
                detailValue = errorModel.serialNumber ?: "",
            )
            Spacer(Modifier.size(LocalAppDimens.current.value16dp))
            StbErrorDetailsItem(
                textResId = R.string.mobile_error_your_mac_tv,
                detailValue = errorModel.mac ?: "",
            )

            Spacer(Modifier.size(LocalAppDimens.current.value44dp))

            // Buttons are laid out left to right as retry, change provider, PIN, then change
            // credentials. Each appears only when its flag is set, so the row can be empty.
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(LocalAppDimens.current.value16dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (isTryAgainBtnVisible) {
                    // The retry button is the only one here built with StbButton and an icon; it
                    // shares focusRequester with the other buttons.
                    StbButton(
                        focusable = true,
                        textRes = R.string.stb_network_diagnostic_refresh,
                        iconRes = R.drawable.stb_v3_icon_settings_retry,
                        textStartPadding = LocalAppDimens.current.value16dp,
                        isSelected = false,
                        width = LocalAppDimens.current.value320dp,
                        onClick = { onTryAgainClick() },
                        focusRequester = focusRequester,
                    )
                }
                if (isChangePidBtnVisible) {
                    StbCommonButton(
                        isEnabled = true,
                        textId = R.string.stb_error_change_provider_btn,
                        width = LocalAppDimens.current.value320dp,
                        requester = focusRequester,
                        onClick = { onChangePidClick() },
                    )
                }

                if (errorModel.isChangePinEnable) {
                    StbCommonButton(
                        isEnabled = true,
                        textId = R.string.enter_pin_code,
                        width = LocalAppDimens.current.value320dp,
                        requester = focusRequester,
                        onClick = { onChangePidClick() },
                    )
                }

                if (errorModel.isChangeCredentialBtnVisible) {
                    StbCommonButton(
                        isEnabled = true,
                        textId = R.string.stb_error_change_credential_btn,
                        width = LocalAppDimens.current.value320dp,
                        requester = focusRequester,
                        onClick = { onChangeCredentialsClick() },
                    )
                }
            }

            // With a Unit key, this runs once when the screen enters composition and moves focus
            // to the button that holds focusRequester.
            LaunchedEffect(key1 = Unit) {
                focusRequester.requestFocus()
            }
        }

        // Only the first configured support phone is formatted into the contact string, and an
        // empty list hides the line. It is aligned in the outer Box, so it overlays the bottom of
        // the centred content.
        val supportPhones = AppConfigProvider.config.getSupportPhones()
        if (supportPhones.isNotEmpty()) {
            StbTextTitle3Bold(
                text = stringResource(
                    id = R.string.v3_contact_support,
                    supportPhones.first(),
                ),
                color = LocalStbAppColors.current.material.onSurfaceVariant,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = LocalAppDimens.current.value100dp),
            )
        }
    }
}

/**
 * One label/value row. The label takes 30% of the row width on the left, and the value is
 * right-aligned in the rest, because inside a Row the second fillMaxWidth(1.0f) only gets the
 * width left after the first child.
 */
@Composable
fun StbErrorDetailsItem(
    textResId: Int,
    detailValue: String,
    startPadding: Dp = 0.dp,
) {
    val appDimens = LocalAppDimens.current
    val detailsPart = 0.3f
    Row(
        modifier = Modifier
            .padding(start = startPadding)
            .width(appDimens.value784dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(detailsPart),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            StbTextBody1Bold(
                text = stringResource(id = textResId),
                color = LocalStbAppColors.current.material.onBackground,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(1.0f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // The value gets both a colour argument and an explicit TextStyle with its own colour,
            // small size, light weight and bundled font; which colour applies is decided inside
            // StbTextBody1Regular.
            StbTextBody1Regular(
                text = detailValue,
                color = LocalStbAppColors.current.material.surfaceVariant,
                style = TextStyle(
                    color = Color(0xFFB3B3B3),
                    fontSize = 11.sp,
                    fontWeight = FontWeight(200),
                    fontFamily = FontFamily(Font(R.font.product_sans)),
                    textAlign = TextAlign.Right,
                    lineHeight = 15.sp,
                ),
            )
        }
    }
}

/**
 * Entry point for the error screens. It hides the navigation bar, swallows Back and switches on
 * the view model's current error type to pick a layout. For the three request-based errors, it
 * reduces the request status to one code string: the server code if present, otherwise the HTTP
 * code, otherwise the sentinel 'none'. exit is reachable only from the geoblock layout.
 */
@Composable
fun StbErrorScreen(
    viewModel: StbErrorViewModel,
    exit: () -> Unit,
) {
    // Because this call sits in the composition body, it repeats on every recomposition of this
    // function rather than running once.
    LocalNavBarController.current.updateBarDefaultVisibility(false)
    // back presses are consumed while the error is shown
    BackHandler {}

    // Wrapping the view model calls as plain lambdas keeps the child layouts independent of the
    // view model type.
    val onTryAgainClick = { viewModel.onTryAgainClick() }
    val onChangePidClick = { viewModel.onChangePidClick() }
    val onChangeCredentialsClick = { viewModel.onChangeCredentialsClick() }
    val onLogOutClick = { viewModel.onLogOutClick() }
    // One requester is remembered for the screen's lifetime and handed to whichever layout is
    // shown, so it survives switches between error types.
    val focusRequester = remember { FocusRequester() }
    // derivedStateOf re-evaluates viewModel.uiState when any snapshot state it reads changes, and
    // remember keeps the same derived object across recompositions.
    val errorUiStateValue by remember {
        derivedStateOf { viewModel.uiState }
    }

    // Binding the value to a local val enables the smart cast, so each branch can read its
    // subtype's requestStatus and errorModel. Unmatched types render nothing.
    when (val errorUiState = errorUiStateValue) {
        is CommonError -> {
            val requestStatus = errorUiState.requestStatus
            // A null status, a null code and an empty code all collapse to 'none'.
            val httpErrorCode = if (requestStatus?.receivedHTTPErrorCode.isNullOrEmpty()) {
                "none"
            } else {
                requestStatus?.receivedHTTPErrorCode
            }
            val serverErrorCode = if (requestStatus?.receivedServerErrorCode.isNullOrEmpty()) {
                "none"
            } else {
                requestStatus?.receivedServerErrorCode
            }
            // The message falls back in steps. It starts with the request message; if the status
            // or its message is null, the default in-app error string is used. If the result is
            // empty or the literal 'none', it becomes the no-internet string when
            // errorModel.noInternet is set, and otherwise the default message for the internal
            // error name.
            var errorMessage = requestStatus?.message
                ?: stringResource(id = R.string.error_in_app_default)
            // This is empty when there is no status or no internal error, and it is passed to
            // InternalErrorResult.valueOf below.
            val internalErrorName = requestStatus?.internalError?.name ?: ""
            val errorModel = errorUiState.errorModel

            if (errorMessage.isEmpty() || errorMessage == "none") {
                errorMessage = if (errorModel.noInternet) {
                    stringResource(id = R.string.no_internet_connection)
                } else {
                    getDefaultErrorMessage(
                        LocalContext.current,
                        InternalErrorResult.valueOf(internalErrorName),
                    )
                }
            }

            // Code selection example: a server code of '' with HTTP '503' gives serverErrorCode
            // 'none', takeIf turns that into null, and '503' is used. A server code of 'E12' wins
            // over any HTTP code. Both empty give 'none', which hides the code line.
            StbCommonErrorScreen(
                errorMessage = errorMessage,
                errorModel = errorModel,
                serverErrorCode = serverErrorCode?.takeIf { it != "none" } ?: httpErrorCode,
                focusRequester = focusRequester,
                isChangePidBtnVisible = errorModel.isChangePidBtnVisible,
                onChangeCredentialsClick = onChangeCredentialsClick,
                onTryAgainClick = onTryAgainClick,
                onChangePidClick = onChangePidClick,
            )
        }
        is SubscriptionError -> {
            val requestStatus = errorUiState.requestStatus
            val httpErrorCode = if (requestStatus?.receivedHTTPErrorCode.isNullOrEmpty()) {
                "none"
            } else {
                requestStatus?.receivedHTTPErrorCode
            }
            val serverErrorCode = if (requestStatus?.receivedServerErrorCode.isNullOrEmpty()) {
                "none"
            } else {
                requestStatus?.receivedServerErrorCode
            }
            // Subscription errors always use the default message for the internal error name. The
            // request's own message is passed separately and shown as the body only when there is
            // no announcement.
            val errorMessage = getDefaultErrorMessage(
                LocalContext.current,
                InternalErrorResult.valueOf(requestStatus?.internalError?.name ?: ""),
            )
            // The status's announcement list supplies the title, body and tokens of this layout
            // when it has entries.
            StbNoSubscriptionErrorScreen(
                requestStatus = requestStatus,
                errorMessage = errorMessage,
                announcements = requestStatus?.announcements,
                errorModel = errorUiState.errorModel,
                serverErrorCode = serverErrorCode?.takeIf { it != "none" } ?: httpErrorCode,
                focusRequester = focusRequester,
                isChangePidBtnVisible = errorUiState.errorModel.isChangePidBtnVisible,
                onTryAgainClick = onTryAgainClick,
                onChangePidClick = onChangePidClick,
            )
        }

        is ConnectionError -> {
            val requestStatus = errorUiState.requestStatus
            val httpErrorCode = if (requestStatus?.receivedHTTPErrorCode.isNullOrEmpty()) {
                "none"
            } else {
                requestStatus?.receivedHTTPErrorCode
            }
            val serverErrorCode = if (requestStatus?.receivedServerErrorCode.isNullOrEmpty()) {
                "none"
            } else {
                requestStatus?.receivedServerErrorCode
            }
            // Connection errors always show the no-internet headline, whatever message the status
            // carries.
            StbCommonErrorScreen(
                errorMessage = stringResource(R.string.no_internet_connection),
                errorModel = errorUiState.errorModel,
                serverErrorCode = serverErrorCode?.takeIf { it != "none" } ?: httpErrorCode,
                focusRequester = focusRequester,
                isChangePidBtnVisible = errorUiState.errorModel.isChangePidBtnVisible,
                onChangeCredentialsClick = onChangeCredentialsClick,
                onTryAgainClick = onTryAgainClick,
                onChangePidClick = onChangePidClick,
            )
        }

        is GeoblockError -> {
            // The geoblock layout shows no code or message from the status; it needs only the
            // change-provider flag and the callbacks.
            StbGeoblockScreen(
                focusRequester = focusRequester,
                isAllowChangeProviderVisible = errorUiState.errorModel.isChangePidBtnVisible,
                onChangePidClick = onChangePidClick,
                exitClick = { exit() },
            )
        }
        is RedirectToPortalError -> {
            // The portal layout creates its own requesters and reads its link from config, so only
            // the two callbacks are passed.
            StbRedirectToPortalScreen(
                onTryAgainClick = onTryAgainClick,
                logOutClick = onLogOutClick,
            )
        }
        else -> Unit
    }
}

/**
 * Full-screen geoblock notice. It shows a cropped background image darkened by two stacked black
 * gradients, the app logo near the top left, a fixed apology and message, and change-provider and
 * exit buttons. Initial focus goes to change provider when it is shown, otherwise to exit.
 */
@Composable
fun StbGeoblockScreen(
    focusRequester: FocusRequester,
    isAllowChangeProviderVisible: Boolean,
    onChangePidClick: () -> Unit,
    exitClick: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(1.0f),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(id = R.drawable.stb_login_background),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(1.0f),
            contentScale = ContentScale.Crop,
        )
        // The horizontal gradient darkens toward the start and the vertical one toward the bottom.
        // Both are drawn one over the other, so the bottom-start corner behind the text and
        // buttons is fully black.
        val horizontalGradient = listOf(
            Color.Black,
            Color.Black.copy(alpha = 0.8f),
            Color.Black.copy(alpha = 0.6f),
        )
        val verticalGradient = listOf(
            Color.Black.copy(alpha = 0.6f),
            Color.Black.copy(alpha = 0.8f),
            Color.Black,
        )
        Box(
            modifier = Modifier
                .fillMaxSize(1.0f)
                .background(
                    brush = Brush.horizontalGradient(horizontalGradient),
                )
                .background(
                    brush = Brush.verticalGradient(verticalGradient),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Exit has its own requester because it is always shown, while focusRequester is
            // attached to the change-provider button only when that button is visible.
            val exitFocusRequester = remember {
                FocusRequester()
            }
            // The starting focus is picked once from the flag at first composition, so a later
            // change of isAllowChangeProviderVisible does not move focus.
            LaunchedEffect(key1 = Unit) {
                if (isAllowChangeProviderVisible) {
                    focusRequester.requestFocus()
                } else {
                    exitFocusRequester.requestFocus()
                }
            }
            // The logo source is the configured icon URL when it is non-empty, and otherwise the
            // theme's background logo resource. The same resource is the error image, so a failed
            // URL load also falls back to it. defaultImg is remembered, so a later theme change
            // does not update it.
            val appConfig = AppConfigProvider.config
            val imageSource = appConfig.getPackageAppIconUrl()
            val defaultImg = remember {
                appConfig.getBackgroundAppLogoId(appConfig.getSelectedAppTheme())
            }
            val imageData = if (imageSource != null && imageSource.isNotEmpty()) imageSource else defaultImg
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current).data(data = imageData)
                        .apply {
                            error(defaultImg)
                        }
                        .build(),
                ),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(
                        start = LocalAppDimens.current.value168dp,
                        top = LocalAppDimens.current.value56dp,
                    )
                    .height(
                        height = LocalAppDimens.current.value101dp,
                    )
                    .align(Alignment.CenterStart),
            )
            // The text and buttons are anchored at the bottom start with equal start and bottom
            // insets.
            Column(
                modifier = Modifier
                    .fillMaxWidth(1.0f)
                    .align(Alignment.BottomStart)
                    .padding(
                        start = LocalAppDimens.current.value168dp,
                        bottom = LocalAppDimens.current.value168dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                StbTextMegaLargeBold(
                    text = stringResource(R.string.redesign_v3_sorry),
                )
                Spacer(
                    modifier = Modifier.size(LocalAppDimens.current.value16dp),
                )
                Box(
                    modifier = Modifier.width(LocalAppDimens.current.value568dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The message is capped at two lines inside a fixed-width box.
                    StbTextTitle3Bold(
                        text = stringResource(R.string.redesign_v3_geoblock_error_message),
                        maxLines = 2,
                    )
                }
                Spacer(
                    modifier = Modifier.size(LocalAppDimens.current.value72dp),
                )
                // The change-provider button and its spacer exist only when allowed; the exit
                // button is always present.
                if (isAllowChangeProviderVisible) {
                    StbCommonButton(
                        isEnabled = true,
                        textId = R.string.stb_error_change_provider_btn,
                        width = LocalAppDimens.current.value500dp,
                        requester = focusRequester,
                        onClick = { onChangePidClick() },
                    )
                    Spacer(
                        modifier = Modifier.size(LocalAppDimens.current.value8dp),
                    )
                }
                StbCommonButton(
                    isEnabled = true,
                    textId = R.string.mobile_v3_exit,
                    width = LocalAppDimens.current.value500dp,
                    requester = exitFocusRequester,
                    onClick = { exitClick() },
                )
            }
        }

        // This is the same support line as in the other layouts. Coming last in the outer Box, it
        // is drawn above the gradient layer.
        val supportPhones = AppConfigProvider.config.getSupportPhones()
        if (supportPhones.isNotEmpty()) {
            StbTextTitle3Bold(
                text = stringResource(id = R.string.v3_contact_support, supportPhones.first()),
                color = LocalStbAppColors.current.material.onSurfaceVariant,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = LocalAppDimens.current.value100dp),
            )
        }
    }
}

/**
 * Subscription-error layout with a two-line title, a scrollable body via ErrorLongMessageText,
 * serial, MAC and code rows, and the action buttons. Focus moves between the body and the buttons.
 * When the body reports its end, focus goes to the buttons, and an unconsumed Up press returns
 * focus to the body and scrolls it back one step.
 */
@Composable
fun StbNoSubscriptionErrorScreen(
    requestStatus: RequestStatus.ERROR?,
    errorMessage: String?,
    announcements: AnnouncementList?,
    errorModel: ErrorScreenModel,
    serverErrorCode: String?,
    focusRequester: FocusRequester,
    isChangePidBtnVisible: Boolean,
    onTryAgainClick: () -> Unit,
    onChangePidClick: () -> Unit,
) {
    val isTryAgainBtnVisible = errorModel.isTryAgainBtnVisible
    // This requester is for the scrollable body and is kept separate from focusRequester, which
    // the buttons share.
    val scrollFocusRequester = remember {
        FocusRequester()
    }
    val coroutineScope = rememberCoroutineScope()
    // This step is used when returning to the body; its numeric value is negated for
    // animateScrollBy, so the body scrolls up.
    val scrollStep = LocalAppDimens.current.value512dp
    val scrollState = rememberScrollState()
    // moves the focus back to the message and scrolls it up
    val returnToScrollLambda: () -> Unit = remember {
        {
            // The lambda is remembered once, so it keeps the scope, scroll state and step captured
            // at the first composition.
            scrollFocusRequester.requestFocus()
            coroutineScope.launch {
                scrollState.animateScrollBy(-scrollStep.value)
            }
        }
    }
    Box(
        modifier = Modifier.fillMaxSize(1.0f),
        contentAlignment = Alignment.TopStart,
    ) {
        // This Column-level handler sees an Up key-down only after the focused child leaves it
        // unconsumed, for example from a button, or from the body when it is already at the top.
        // It always returns false, so the event continues to other handlers.
        Column(
            modifier = Modifier
                .fillMaxSize(1.0f)
                .onKeyEvent { keyEvent ->
                    if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionUp) {
                        returnToScrollLambda()
                    }
                    false
                }
                .background(
                    LocalStbAppColors.current.material.background,
                    RectangleShape,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Only the first announcement is used; its subject and message replace the error
            // message and the request message.
            val announcementList = announcements?.announcements
            val latestAnnouncement = if (!announcementList.isNullOrEmpty()) announcementList[0] else null

            Spacer(Modifier.size(LocalAppDimens.current.value80dp))

            // The title is the announcement subject, else errorMessage, else empty. minLines and
            // maxLines are both 2, which keeps its height fixed so the content below does not
            // move.
            StbTextTitle0_1Bold(
                text = latestAnnouncement?.subject ?: errorMessage ?: "",
                textAlign = TextAlign.Center,
                modifier = Modifier.width(LocalAppDimens.current.value1006dp),
                maxLines = 2,
                minLines = 2,
            )

            Spacer(Modifier.size(LocalAppDimens.current.value96dp))

            // The body comes from the announcement whenever one exists, becoming empty if its
            // message is null. The request message is used only when there is no announcement.
            val errorText = if (latestAnnouncement != null) {
                latestAnnouncement.message ?: ""
            } else {
                requestStatus?.message ?: ""
            }
            // When the body reports its end, focus jumps to the buttons. A false report does
            // nothing, so this callback never pulls focus back.
            ErrorLongMessageText(
                focusRequester = scrollFocusRequester,
                scrollState = scrollState,
                titleText = errorText,
                tokens = announcements?.tokens,
                onScrollToEnd = { isScrolledToEnd ->
                    if (isScrolledToEnd) {
                        focusRequester.requestFocus()
                    }
                },
            )

            // Focus starts on the body when it has more content below and on the buttons
            // otherwise; this is checked once after the first composition.
            LaunchedEffect(key1 = Unit) {
                if (scrollState.canScrollForward) {
                    scrollFocusRequester.requestFocus()
                } else {
                    focusRequester.requestFocus()
                }
            }

            // The detail rows use the wider subscription variant. The code row shows an empty
            // value for a null serverErrorCode and the text 'none' when no code was received.
            Spacer(Modifier.size(LocalAppDimens.current.value56dp))

            // show device info with error
            StbSubscriptionErrorDetailsItem(
                textResId = R.string.mobile_error_your_serial_number_tv,
                detailValue = errorModel.serialNumber ?: "",
            )
            Spacer(Modifier.size(LocalAppDimens.current.value16dp))
            StbSubscriptionErrorDetailsItem(
                textResId = R.string.mobile_error_your_mac_tv,
                detailValue = errorModel.mac ?: "",
            )
            Spacer(Modifier.size(LocalAppDimens.current.value16dp))

            // show server error code
            StbSubscriptionErrorDetailsItem(
                textResId = R.string.mobile_v3_error_title_message,
                detailValue = serverErrorCode ?: "",
            )

            Spacer(Modifier.size(LocalAppDimens.current.value40dp))
            // The order differs from the common layout: change provider, then PIN, then retry, so
            // retry is rightmost.
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(LocalAppDimens.current.value16dp),
                verticalAlignment = Alignment.Top,
            ) {
                if (isChangePidBtnVisible) {
                    StbCommonButton(
                        isEnabled = true,
                        textId = R.string.stb_error_change_provider_btn,
                        width = LocalAppDimens.current.value496dp,
                        requester = focusRequester,
                        onClick = { onChangePidClick() },
                    )
                }

                if (errorModel.isChangePinEnable) {
                    StbCommonButton(
                        isEnabled = true,
                        textId = R.string.enter_pin_code,
                        width = LocalAppDimens.current.value320dp,
                        requester = focusRequester,
                        onClick = { onChangePidClick() },
                    )
                }

                if (isTryAgainBtnVisible) {
                    StbButton(
                        focusable = true,
                        textRes = R.string.stb_error_try_again_btn,
                        textStartPadding = LocalAppDimens.current.value16dp,
                        isSelected = false,
                        width = LocalAppDimens.current.value496dp,
                        onClick = { onTryAgainClick() },
                        focusRequester = focusRequester,
                    )
                }
            }
        }

        // The support line overlays the bottom of this layout, as in the other layouts.
        val supportPhones = AppConfigProvider.config.getSupportPhones()
        if (supportPhones.isNotEmpty()) {
            StbTextTitle3Bold(
                text = stringResource(id = R.string.v3_contact_support, supportPhones.first()),
                color = LocalStbAppColors.current.material.onSurfaceVariant,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = LocalAppDimens.current.value100dp),
            )
        }
    }
}

/**
 * Portal-redirect layout with text and retry and log-out buttons on the left half, and a QR code
 * of the configured account-settings link on the right. The QR bitmap comes from a BitMatrix
 * encoded at the pixel size of value450dp. A countdown timer can drive re-encoding through
 * timerTextState.
 */
@Composable
fun StbRedirectToPortalScreen(
    onTryAgainClick: () -> Unit,
    logOutClick: () -> Unit,
) {
    // The link is read from config at each composition. When it is null or empty, no matrix is
    // encoded and no QR image is shown.
    val link = AppConfigProvider.config.systemProvider.accountSettingsLink
    val getSessionErrorFocus = remember {
        FocusRequester()
    }
    val cancelFocus = remember {
        FocusRequester()
    }
    // Holds the link while the countdown runs and null otherwise; the timer text holds the whole
    // seconds left.
    val timerVisibilityState = remember { mutableStateOf<String?>(null) }
    val timerTextState = remember { mutableStateOf("") }
    // The timer object is kept across recompositions and is stopped by the DisposableEffect below
    // when the QR box leaves composition.
    val countDownTimer = remember { mutableStateOf(AppCountDownTimer()) }

    Box(
        modifier = Modifier
            .fillMaxSize(1.0f)
            .background(
                LocalStbAppColors.current.material.background,
                RectangleShape,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.fillMaxSize(1.0f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .background(
                        LocalStbAppColors.current.material.background,
                        RectangleShape,
                    )
                    .padding(start = LocalAppDimens.current.value168dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Resets timer visibility and focuses the retry button once, when the layout is
                // first shown.
                LaunchedEffect(key1 = Unit) {
                    timerVisibilityState.value = null
                    getSessionErrorFocus.requestFocus()
                }

                StbTextTitle0_1Bold(
                    text = stringResource(id = R.string.error_WG0009),
                    maxLines = 2,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.width(LocalAppDimens.current.value646dp),
                )
                Spacer(Modifier.size(LocalAppDimens.current.value24dp))
                StbTextBody1Regular(
                    text = stringResource(R.string.v3_scan_qr_to_portal_hint),
                    color = LocalStbAppColors.current.onBackgroundVariant,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.width(LocalAppDimens.current.value646dp),
                )
                Spacer(Modifier.size(LocalAppDimens.current.value52dp))
                // Retry and log-out each have their own requester; only retry is focused at start.
                StbCommonButton(
                    isEnabled = true,
                    textId = R.string.stb_error_try_again_btn,
                    width = LocalAppDimens.current.value384dp,
                    requester = getSessionErrorFocus,
                    onClick = { onTryAgainClick() },
                )
                Spacer(Modifier.size(LocalAppDimens.current.value16dp))
                StbCommonButton(
                    isEnabled = true,
                    textId = R.string.v3_log_out,
                    width = LocalAppDimens.current.value384dp,
                    requester = cancelFocus,
                    onClick = { logOutClick() },
                )
            }

            Box(
                modifier = Modifier.fillMaxSize(1.0f),
                contentAlignment = Alignment.Center,
            ) {
                val res = LocalContext.current.resources
                // value450dp is converted to pixels and truncated to Int, and the square matrix is
                // encoded at that size. The image below is drawn at value450dp with value5dp
                // padding and FillBounds, so the bitmap is scaled to fit inside the padding.
                val width = LocalAppDimens.current.getPxByDp(LocalAppDimens.current.value450dp).toInt()
                // This counter gates the countdown effect below. It starts at 0 and is reset to 0
                // on dispose.
                var qrLoadCount by remember {
                    mutableIntStateOf(0)
                }
                // A writer is created on each composition and is used both by the initial encode
                // and by the re-encode effect.
                val writer = QRCodeWriter()
                // The initial matrix is encoded once inside remember and is null when there is no
                // link.
                var bitMatrix by remember {
                    mutableStateOf(if (link.isNullOrEmpty()) null else writer.encode(link, BarcodeFormat.QR_CODE, width, width))
                }
                // The initial bitmap is the matrix converted by toBitmap. If that throws
                // WriterException, the error is logged and the qr_placeholder drawable is used. A
                // BitmapDrawable is taken directly; any other drawable is drawn onto a new
                // ARGB_8888 bitmap of its intrinsic size.
                var bitMapState by remember {
                    mutableStateOf<Bitmap?>(
                        try {
                            bitMatrix?.toBitmap()
                        } catch (e: WriterException) {
                            SPlog.v("QR CODE", e.toString())
                            val drawable: Drawable = ResourcesCompat.getDrawable(res, R.drawable.qr_placeholder, null)!!
                            if (drawable is BitmapDrawable) {
                                drawable.bitmap
                            } else {
                                val bitmap = Bitmap.createBitmap(
                                    drawable.intrinsicWidth,
                                    drawable.intrinsicHeight,
                                    Bitmap.Config.ARGB_8888,
                                )
                                val canvas = Canvas(bitmap)
                                drawable.setBounds(0, 0, canvas.width, canvas.height)
                                drawable.draw(canvas)
                                bitmap
                            }
                        },
                    )
                }

                // Restarts whenever qrLoadCount changes and acts only for a positive count with a
                // link. It marks the link as visible, sets a 10_000 ms countdown with 1_000 ms
                // ticks, and writes the whole seconds left on each tick; for example, 7_500 ms
                // gives '7'.
                LaunchedEffect(qrLoadCount) {
                    if (qrLoadCount > 0 && !link.isNullOrEmpty()) {
                        timerVisibilityState.value = link
                        countDownTimer.value.setupTimer(10_000L, 1_000L) { timeLeft ->
                            timerTextState.value = (timeLeft / 1000).toString()
                        }
                        countDownTimer.value.startTimer()
                    }
                }

                // When the QR box leaves composition, this stops the timer and resets the counter.
                DisposableEffect(key1 = Unit) {
                    onDispose {
                        countDownTimer.value.stopTimer()
                        qrLoadCount = 0
                    }
                }

                // Runs at first composition and each time the timer text changes, re-encoding the
                // link into a fresh BitMatrix.
                LaunchedEffect(key1 = timerTextState.value) {
                    if (!link.isNullOrEmpty()) bitMatrix = writer.encode(link, BarcodeFormat.QR_CODE, width, width)
                }

                // The bitmap is recomputed on every composition from the current matrix, replacing
                // the remembered initial value. A WriterException is logged and leaves the state
                // null, which hides the image.
                bitMapState = try {
                    bitMatrix?.toBitmap()
                } catch (e: WriterException) {
                    SPlog.v("QR CODE", e.toString())
                    null
                }

                // The image is composed only when a bitmap exists; the white rounded background
                // with small padding forms a white margin around the code.
                if (bitMapState != null) {
                    Image(
                        bitmap = bitMapState!!.asImageBitmap(),
                        contentDescription = "",
                        modifier = Modifier
                            .size(LocalAppDimens.current.value450dp)
                            .background(
                                Color.White,
                                RoundedCornerShape(LocalAppDimens.current.value20dp),
                            )
                            .padding(LocalAppDimens.current.value5dp),
                        contentScale = ContentScale.FillBounds,
                    )
                }
            }
        }

        val supportPhones = AppConfigProvider.config.getSupportPhones()
        if (supportPhones.isNotEmpty()) {
            StbTextTitle3Bold(
                text = stringResource(id = R.string.v3_contact_support, supportPhones.first()),
                color = LocalStbAppColors.current.material.onSurfaceVariant,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = LocalAppDimens.current.value100dp),
            )
        }
    }
}

/**
 * Uses the same label/value split as StbErrorDetailsItem, but on the wider value1006dp row, with
 * both texts bold in one shared grey. The value is right-aligned by its Row's End arrangement
 * within the width left after the 30% label.
 */
@Composable
fun StbSubscriptionErrorDetailsItem(
    textResId: Int,
    detailValue: String,
) {
    val appDimens = LocalAppDimens.current
    val detailsPart = 0.3f
    val color = Color(0xFF404040)
    Row(
        modifier = Modifier
            .width(appDimens.value1006dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(detailsPart),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            StbTextBody1Bold(
                text = stringResource(id = textResId),
                color = color,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(1.0f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            val techInfoStyle = TextStyle(
                color = color,
                fontSize = 11.sp,
                fontWeight = FontWeight(200),
                fontFamily = FontFamily(Font(R.font.product_sans)),
                textAlign = TextAlign.Right,
                lineHeight = 15.sp,
            )
            StbTextBody1Bold(
                text = detailValue,
                color = color,
            )
        }
    }
}
