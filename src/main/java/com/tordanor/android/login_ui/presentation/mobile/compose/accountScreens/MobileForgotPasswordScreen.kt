/*
 * Renders the mobile forgot-password flow and the dialogs shown over it. ForgotPasswordScreen
 * picks one sub-screen from the current ForgotPasswordState and passes user actions up through
 * clickAction as LoginAction values. When an InfoMessage is present, showInfoMessage is composed
 * after the column and picks a dialog by message type. Most of those dialogs are built with
 * MobileForgotPasswordDialog. Each dialog hides itself through a local remembered flag and sends
 * no action upward.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileBasePopup
import com.tordanor.android.base_ui.compose.mobile.components.TextTitleS20
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_core.domain.InfoMessage
import com.tordanor.android.base_core.domain.InfoMessageType
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.login.ForgotPasswordState
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tvalb.android.R

/**
 * Stateless screen. All flow state arrives as parameters, so the caller must recompose it with a
 * new forgotState for the flow to move from one step to the next.
 */
@Composable
fun ForgotPasswordScreen(
    actionLoading: LoginDomainState.ForgotPassword?,
    clickAction: (LoginAction) -> Unit,
    serial: String,
    loginErrorsMessage: String?,
    startPasswordRecoveryResult: InternalErrorResult?,
    forgotState: ForgotPasswordState,
    infoMessage: InfoMessage?,
    spamTimeFinishedEvent: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        Arrangement.Top,
        Alignment.Start,
    ) {
        // Exactly one sub-screen is composed per state. Any ForgotPasswordState not matched below
        // renders an empty column.
        when (forgotState) {
            is ForgotPasswordState.Begin -> {
                ResetPasswordScreen(actionLoading, clickAction, startPasswordRecoveryResult, spamTimeFinishedEvent)
            }

            is ForgotPasswordState.ChangePassword -> {
                // The clear-fields lambda is remembered with clickAction as its key. It is rebuilt
                // only when the callback instance changes, so the child does not get a new lambda
                // on every recomposition.
                ChangePasswordScreen(clickAction, actionLoading, serial, remember(clickAction) { { clickAction(LoginAction.ClearFields()) } }, loginErrorsMessage, startPasswordRecoveryResult)
            }

            is ForgotPasswordState.Verify -> {
                // In this branch, spamTimeFinishedEvent is a lambda that dispatches
                // LoginAction.ClearFields. It is not the spamTimeFinishedEvent parameter, which
                // reaches only ResetPasswordScreen.
                VerifyAccountScreen(
                    state = actionLoading,
                    clickAction = clickAction,
                    spamTimeFinishedEvent = remember(clickAction) { { clickAction(LoginAction.ClearFields()) } },
                    spamTimeErrorType = startPasswordRecoveryResult,
                    isSignUp = false,
                    registerData = forgotState.registerData,
                    emailHint = forgotState.email,
                    currTime = forgotState.spamTimeStart,
                    maxTokenTime = forgotState.remainsSeconds ?: 60_000L,
                )
            }

            else -> {}
        }
    }
    // The message is composed outside the column, so it sits beside the current sub-screen rather
    // than replacing it. When infoMessage becomes null, showInfoMessage leaves composition and its
    // remembered hidden flag is discarded.
    infoMessage?.let {
        showInfoMessage(infoMessage, clickAction)
    }
}

/**
 * Fixed-size dialog with an optional title, a message and one text button. Both dismissing and
 * tapping the button only call the supplied lambdas, so the caller decides whether show turns
 * false.
 */
@Composable
fun MobileForgotPasswordDialog(
    show: Boolean,
    dismissRequest: () -> Unit,
    onClick: () -> Unit,
    titleText: String? = null,
    messageText: String = "",
    buttonAlignment: Alignment = Alignment.CenterEnd,
    buttonText: String = stringResource(R.string.stb_custom_dialog_ok),
) {
    // When show is false, no Dialog is composed at all.
    if (show) {
        Dialog(
            onDismissRequest = dismissRequest,
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            Surface(
                modifier = Modifier
                    .width(getAppDimens().value310dp)
                    .height(getAppDimens().value204dp),
                shape = RoundedCornerShape(getAppDimens().value28dp),
                color = getMobileAppColors().dynamicColors.background2,
            ) {
                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(PaddingValues(getAppDimens().value24dp)),
                    horizontalAlignment = Alignment.End,
                ) {
                    // The 16dp spacer is added only together with a title. Without a title, the
                    // message starts directly at the top padding.
                    titleText?.let {
                        TextTitleS20(
                            modifier = Modifier.fillMaxWidth(),
                            color = getMobileAppColors().dynamicColors.onDynamicColors.color,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Start,
                            text = titleText,
                        )
                        Spacer(modifier = Modifier.size(getAppDimens().value16dp))
                    }
                    TextBodyB1Size14(
                        text = messageText,
                        color = getMobileAppColors().dynamicColors.onDynamicColors.color2,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Start,
                    )
                    Spacer(modifier = Modifier.size(getAppDimens().value24dp))
                    // This box spans the full width so that buttonAlignment can position the
                    // button. Alignment.CenterEnd places it at the right edge, and
                    // Alignment.Center centres it.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        contentAlignment = buttonAlignment,
                    ) {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .noRippleClickable(remember(onClick) { { onClick() } }),
                            contentAlignment = Alignment.Center,
                        ) {
                            TextBodyB1Size14(
                                text = buttonText,
                                fontWeight = FontWeight.Normal,
                                color = getMobileAppColors().accentColors.tertiaryColors.default,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows at most one dialog for the given message type and hides it the first time it is dismissed
 * or confirmed.
 */
@Composable
fun showInfoMessage(infoMessage: InfoMessage?, clickAction: (LoginAction) -> Unit) {
    // The remember call has no key, so a different infoMessage arriving while this call stays
    // composed does not reset the flag. Once hidden, the dialog stays hidden until the call leaves
    // composition.
    val isMessageShown = remember { mutableStateOf(true) }
    // Local function, so every dialog branch closes over the same flag.
    fun hideInfoMessage() {
        isMessageShown.value = false
    }
    if (isMessageShown.value) {
        // A null infoMessage or messageType falls through to else, and nothing is shown.
        when (infoMessage?.messageType) {
            InfoMessageType.CREATED_DIALOG -> {
                // Default arguments give a right-aligned button, and the dismiss and button
                // lambdas both call hideInfoMessage.
                MobileForgotPasswordDialog(
                    isMessageShown.value,
                    remember { { hideInfoMessage() } },
                    remember { { hideInfoMessage() } },
                    stringResource(R.string.hello),
                    stringResource(R.string.mobile_login_account_created_dialog_message),
                )
            }

            InfoMessageType.VERIFIED_DIALOG -> {
                if (isMessageShown.value) {
                    // Confirming only hides the popup. No LoginAction is sent even though the
                    // button is labelled with sign_in.
                    MobileBasePopup(
                        onConfirm = remember { { hideInfoMessage() } },
                        message = stringResource(R.string.v3_mobile_login_account_verified_dialog_message),
                        title = stringResource(R.string.mobile_v3_success),
                        buttonTextId = R.string.sign_in,
                        isLoading = false,
                    )
                }
            }

            InfoMessageType.SUCCESS_DIALOG -> {
                MobileForgotPasswordDialog(
                    isMessageShown.value,
                    remember(clickAction) { { hideInfoMessage() } },
                    remember(clickAction) { { hideInfoMessage() } },
                    stringResource(R.string.mobile_v3_success),
                    stringResource(R.string.password_changed_success),
                    Alignment.Center,
                    stringResource(R.string.sign_in),
                )
            }

            // The message text is always the default app error string. The InfoMessage supplies
            // only the type that selects this branch.
            InfoMessageType.ERROR_DIALOG -> {
                MobileForgotPasswordDialog(
                    isMessageShown.value,
                    remember(clickAction) { { hideInfoMessage() } },
                    remember(clickAction) { { hideInfoMessage() } },
                    stringResource(R.string.mobile_v3_error_title_message),
                    stringResource(R.string.error_in_app_default),
                )
            }

            else -> {}
        }
    }
}
