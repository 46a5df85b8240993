/*
 * Shows a camera preview for scanning a login QR code, with hint texts, an error line and a
 * success dialog stacked over it. On each recomposition, Content reads settingsModel.qrLoginState
 * and copies it into two remembered states: whether the success dialog shows and which error text
 * appears. Scanned codes go to viewModel.sendQrCode. Closing the dialog or pressing back calls
 * changeScreen(null).
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16
import com.tordanor.android.base_ui.compose.mobile.components.TextHeadline1s24
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Regular

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.QrLoginState
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel
import com.tordanor.android.settings_ui.presentation.mobile.compose.qrcode.PreviewViewComposable
import com.tvalb.android.R

/**
 * Holds the screen's inputs. Each call of Content reads the current settingsModel, so a new model
 * only takes effect when it is passed into a fresh instance.
 */
class MobileSettingsQRScreenContent(
    private val settingsModel: SettingsUiModel,
    private val changeScreen: (mobileSettingsScreenData: Any?) -> Unit,
    private val viewModel: MobileSettingsViewModel
) {

    @Composable
    fun Content() {
        val showSuccessDialog = remember { mutableStateOf(false) }
        val commonErrorString = stringResource(id = R.string.mobile_settings_scan_qr_common_error)
        // An empty string means no error, and the error text below is drawn only when this value
        // is non-empty.
        val errorMessage: MutableState<String> = remember { mutableStateOf("") }
        // Remembered with no keys, so it keeps the commonErrorString from the first composition.
        // true sets the common error and false clears it.
        val setErrorState: (isShow: Boolean) -> Unit = remember {
            { isShow: Boolean ->
                if (isShow)
                    errorMessage.value =
                        commonErrorString
                if (!isShow)
                    errorMessage.value =
                        ""
            }
        }
        // These states are written during composition, on every recomposition that sees the state.
        // SUCCESS shows the dialog and clears the error. FAIL only sets the error text. UNKNOWN
        // only hides the dialog and leaves any error in place. Any other state changes nothing.
        with(settingsModel) {
            when (qrLoginState) {
                QrLoginState.SUCCESS -> {
                    showSuccessDialog.value = true
                    errorMessage.value = ""
                }
                QrLoginState.FAIL -> {
                    // A NETWORK_EXCEPTION error shows the no-internet text. Every other error
                    // shows the common error.
                    errorMessage.value = if (error == InternalErrorResult.NETWORK_EXCEPTION)
                        stringResource(id = R.string.mobile_error_no_internet_connection)
                    else
                        commonErrorString
                }
                QrLoginState.UNKNOWN -> {
                    showSuccessDialog.value = false
                }
                else -> {}
            }
        }
        // Spacer size as a fraction of the available space. It is 0.1 (10%) in portrait and 0.01
        // (1%) in landscape, which puts the hint texts lower on the screen when in landscape.
        val minSpaceHeight = 0.1f
        val spaceHeightState = remember {
            mutableStateOf(minSpaceHeight)
        }

        // Remembered once so that both the success dialog and the back handler get the same lambda
        // across recompositions.
        val changeScreenProxy = remember {
            {
                changeScreen(null)
            }
        }

        val portraitState = isPortrait()

        Box {
            // Space under the hint texts follows the screen orientation
            LaunchedEffect(portraitState.value) {
                spaceHeightState.value = if (portraitState.value) minSpaceHeight else 0.01f
            }
            // The cast throws if the composition's context is not itself a ComponentActivity. The
            // last argument shows the common error through setErrorState(true).
            PreviewViewComposable(
                LocalContext.current as ComponentActivity,
                viewModel,
                viewModel::sendQrCode,
                { setErrorState(true) }
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                TextHeadline1s24(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = stringResource(id = R.string.mobile_settings_scan_qr_header_content),
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
                TextTitle1B16Regular(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = stringResource(id = R.string.mobile_settings_scan_qr_hint_content),
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
                Spacer(
                    modifier = Modifier
                        .fillMaxSize(spaceHeightState.value)
                )
            }
            // Drawn after the Column inside the Box, so it sits on top of the hint texts at the
            // bottom edge.
            if (errorMessage.value.isNotEmpty()) {
                TextBodyB1Size16(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(bottom = getAppDimens().value30dp),
                    text = errorMessage.value,
                    color = colorResource(id = com.google.android.material.R.color.design_default_color_error),
                    textAlign = TextAlign.Center
                )
            }
        }

        if (showSuccessDialog.value) {
            // Receives the state object itself rather than its value, so the dialog has access to
            // the flag that controls it.
            QRSuccessDialog(showSuccessDialog, changeScreenProxy)
        }

        // Always enabled, so a back press never takes the default route and always calls
        // changeScreen(null).
        BackHandler(true) {
            changeScreenProxy()
        }
    }
}
