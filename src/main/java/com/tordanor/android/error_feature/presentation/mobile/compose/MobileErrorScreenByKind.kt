/*
 * Picks and fills in the error layout for the error state held by the view model, choosing between
 * phone and tablet composables for each error kind. The composable reads errorScreenData through
 * derivedStateOf and hides the top bar and picture-in-picture on each composition. It builds
 * remembered click lambdas that forward to the view model. For common and subscription errors it
 * works out a display code and title from the request status before passing them to the layout,
 * and any unmatched kind renders nothing.
 */
package com.tordanor.android.error_feature.presentation.mobile.compose

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_ui.common.getDefaultErrorMessage
import com.google.android.gms.common.util.DeviceProperties
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.announcement.AnnouncementList
import com.tordanor.android.base_ui.compose.mobile.LocalPipModeController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.error_core.entity.ErrorUiModel
import com.tordanor.android.error_feature.presentation.mobile.MobileErrorViewModel
import com.tvalb.android.R

/**
 * Shows the error layout that matches the current error state and the phone or tablet form factor.
 */
@Composable
fun MobileErrorScreen(viewModel: MobileErrorViewModel, exitClick: () -> Unit) {
    // The empty handler consumes system back presses while this screen is composed, so back does
    // nothing and leaving goes through the exit actions.
    BackHandler { }
    // Remembering a derivedStateOf over the view model property keeps one state object that
    // re-reads errorScreenData when Compose state it reads changes.
    val screenData by remember { derivedStateOf { viewModel.errorScreenData } }
    val context = LocalContext.current

    // These calls run on every recomposition rather than in an effect, so the top bar stays hidden
    // and picture-in-picture stays off while this screen is shown.
    LocalTopBarController.current.updateBarVisibility(visibility = false)
    LocalPipModeController.current.updatePipMode(pipMode = false)

    // Any device that DeviceProperties does not report as a phone gets the tablet layouts.
    val isTablet = !DeviceProperties.isPhone(context)

    // The link may be null, in which case changePlayerAction does nothing.
    val changePlayerLink = AppConfigProvider.config.systemProvider.accountSettingsLink
    // Keying remember on viewModel keeps the same lambda instances across recompositions, and a
    // new view model yields new lambdas.
    val tryAgainAction = remember(viewModel) {
        { viewModel.tryAgain() }
    }

    val changePlayer = remember(viewModel) { { viewModel.changePid() } }
    val changeCredentials = remember(viewModel) { { viewModel.changeCredentials() } }
    val exit = remember(viewModel) {
        { viewModel.exit() }
    }

    // Opens the account settings page in a browser
    val changePlayerAction = { _: Any? ->
        changePlayerLink?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        Unit
    }
    // Binding the delegated state to a local val lets each branch smart-cast it.
    when (val sreenData = screenData) {
        is ErrorUiModel.CommonError -> {
            val errorModel = sreenData.errorModel
            val requestStatus = sreenData.requestStatus
            // This is a var so a server code can replace it. For example, HTTP code 503 with an
            // empty server code shows 503, while HTTP 503 with server code E12 shows E12.
            var errorCode = requestStatus?.receivedHTTPErrorCode.takeIf { !it.isNullOrEmpty() } ?: "none"
            val errorServerCode = requestStatus?.receivedServerErrorCode.takeIf { !it.isNullOrEmpty() } ?: "none"
            // Falls back to the app's default error string when there is no request status or it
            // has no message.
            val error_localized = requestStatus?.message ?: stringResource(R.string.error_in_app_default)
            val internalError = requestStatus?.internalError?.name ?: ""

            val changePid = errorModel.isChangePidBtnVisible
            // Because of that fallback, the internal-error default message is only used when the
            // message is empty or the literal "none".
            val errorTitle = error_localized.takeIf {
                it.isNotEmpty() && it != "none"
            } ?: getDefaultErrorMessage(LocalContext.current, InternalErrorResult.valueOf(internalError))

            // A server error code takes precedence over the HTTP code.
            if (errorServerCode != "none") errorCode = errorServerCode
            val tryAgain = errorModel.isTryAgainBtnVisible
            val changeCredential = errorModel.isChangeCredentialBtnVisible

            if (isTablet) {
                TabletCommonErrorScreen(
                    changePid,
                    changeCredential,
                    tryAgain,

                    tryAgainAction,
                    changePlayer,
                    changeCredentials,

                    errorCode,
                    errorTitle,
                    errorModel,
                )
            } else {
                PhoneCommonErrorScreen(
                    changePid,
                    changeCredential,
                    tryAgain,

                    tryAgainAction,
                    changePlayer,
                    changeCredentials,

                    errorCode,
                    errorTitle,
                    errorModel,
                )
            }
        }

        is ErrorUiModel.GeoblockError -> {
            // Only the change-pid visibility is read here, and exiting uses the caller's exitClick
            // rather than viewModel.exit.
            val errorModel = sreenData.errorModel
            val changePid = errorModel.isChangePidBtnVisible
            GeoblockErrorScreen(
                changePid,
                changePlayer,
                exitClick,
                isTablet,
            )
        }
        is ErrorUiModel.SubscriptionError -> {
            val errorModel = sreenData.errorModel
            val requestStatus = sreenData.requestStatus
            val errorCode = requestStatus?.receivedHTTPErrorCode.takeIf { !it.isNullOrEmpty() } ?: "none"
            val errorServerCode = requestStatus?.receivedServerErrorCode.takeIf { !it.isNullOrEmpty() } ?: "none"

            val changePid = errorModel.isChangePidBtnVisible
            val tryAgain = errorModel.isTryAgainBtnVisible
            // This branch requires a request status; the !! throws NullPointerException if it is
            // null.
            val announcements = requestStatus!!.announcements?.announcements

            val errorTitle = getDefaultErrorMessage(LocalContext.current, InternalErrorResult.valueOf(requestStatus.internalError?.name ?: ""))
            // The first announcement supplies the subject and description. With no announcements
            // the subject is null and the description comes from the request status message.
            val mainAnnouncement = if (announcements?.isNotEmpty() == true) announcements[0] else null
            val mainRequestMessage = mainAnnouncement?.subject
            val description = if (mainAnnouncement != null) mainAnnouncement.message else requestStatus.message

            if (isTablet) {
                // The tablet layout takes two arguments the phone one lacks, passed here as false
                // and a no-op lambda. The code argument prefers the server code over the HTTP
                // code, as in the common branch.
                TabletSubscriptionErrorScreen(
                    requestStatus.announcements ?: AnnouncementList(),
                    errorTitle,
                    changePid,
                    false,
                    tryAgain,

                    tryAgainAction,
                    changePlayer,
                    {},

                    errorServerCode.takeIf { it != "none" } ?: errorCode,
                    mainRequestMessage,
                    description,
                    errorModel,
                )
            } else {
                PhoneSubscriptionErrorScreen(
                    requestStatus.announcements ?: AnnouncementList(),
                    errorTitle,
                    changePid,
                    tryAgain,

                    tryAgainAction,
                    changePlayer,

                    errorServerCode.takeIf { it != "none" } ?: errorCode,
                    mainRequestMessage,
                    description,
                    errorModel,
                )
            }
        }
        is ErrorUiModel.ConnectionError -> {
            // A single layout serves both form factors, with the size passed as a flag.
            NoInternetErrorScreen(
                tryAgainAction,
                isTablet,
            )
        }
        is ErrorUiModel.RedirectToPortalError -> {
            if (isTablet) {
                // Here the change-player button uses changePlayerAction, which opens the account
                // settings link in a browser instead of calling viewModel.changePid.
                TabletRedirectToPortalScreen(
                    tryAgainAction,
                    changePlayerAction,
                    exit,
                )
            } else {
                PhoneRedirectToPortalScreen(
                    tryAgainAction,
                    changePlayerAction,
                    exit,
                )
            }
        }
        else -> {}
    }
}
