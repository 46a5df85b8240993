/*
 * Builds the sign-in screen, which has two tabs: one for phone and one for email or user name. The
 * caller supplies the login state, and this screen renders it. A tab click is sent back upward
 * through changeStateAction. Local remembered state holds the selected tab index, the error
 * toast's visibility and block, a flag that disables spam-blocked inputs, and the top padding used
 * on tablets. A Crossfade shows the sub-screen that matches credentialUsPswSubState. The error
 * toast sits on top of the content, and the system back button invokes action.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import android.content.Context
import com.tordanor.android.base_ui.compose.common.getAppDimens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B28Bold
import com.tordanor.android.base_ui.compose.common.isPortrait

import com.tordanor.android.base_core.domain.login.CredentialUsPswSubState
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import com.tvalb.android.R

import kotlin.reflect.KFunction0

@Composable
internal fun MobileLoginPhoneEmailScreen(
    domainState: LoginDomainState.CredentialUsPsw,
    changeStateAction: (LoginAction) -> Unit,
    submitClick: (Context, String, String?) -> Unit,
    spamTimeFinishedEvent: () -> Unit,
    action: KFunction0<Unit>,
    signUpWithRedirectLink: () -> Unit,
) {

    // The tab index is read from the sub-state only when this screen first composes. After that,
    // only tab clicks change it, so index 0 means Phone and 1 means any other sub-state.
    val selectedTabPosition = remember { mutableStateOf(if (domainState.credentialUsPswSubState is CredentialUsPswSubState.Phone) 0 else 1) }
    val itemTitles = listOf(
        stringResource(R.string.mob_login_by_phone_tab),
        stringResource(R.string.mob_login_by_email_tab),
    )
    val isPortrait = isPortrait()
    val isTablet = isTablet()

    // These copies are kept outside domainState so the toast can be hidden locally without sending
    // an action. The lambda is remembered once, so every child gets the same instance.
    val loginErrorState = remember { mutableStateOf<LoginStateErrorBlock?>(null) }
    val showErrorToast = remember { mutableStateOf(false) }
    val hideErrorToastLambda = remember { { showErrorToast.value = false } }
    val isSpamDisabledInputs = remember { mutableStateOf(false) }

    // On tablets the fields use a fixed width, and on phones they stretch across the screen.
    val fieldModifier = if (isTablet) Modifier.width(getAppDimens().value364dp) else Modifier.fillMaxWidth()
    val value50dp = getAppDimens().value50dp
    val value280dp = getAppDimens().value280dp
    // Picks the top padding. A tablet in landscape gets value50dp and a tablet in portrait gets
    // value280dp. A phone gets 0.dp because both takeIf chains return null.
    val offsetTablet = (value50dp.takeIf { isTablet }?.takeIf { !isPortrait.value })
        ?: value280dp.takeIf { isTablet && isPortrait.value } ?: 0.dp
    // The initial padding is captured only once. After that, only the effect below updates
    // paddingState.
    val paddingState = remember {
        mutableStateOf(offsetTablet)
    }
    // Key1 is the constant Unit, so this effect runs again only when the orientation value
    // changes.
    LaunchedEffect(key1 = Unit, key2 = isPortrait.value, block = {
        setupTabletPadding(
            isTablet = isTablet,
            default50dp = value50dp,
            default280dp = value280dp,
            paddingState = paddingState,
            isPortrait = isPortrait
        )
    })

    // Each new domainState replaces the stored error block. The toast is shown exactly when that
    // block is non-null, so a state without an error hides it.
    LaunchedEffect(key1 = domainState, block = {
        loginErrorState.value = domainState.loginStateErrorBlock
        showErrorToast.value = domainState.loginStateErrorBlock != null
    })
    // The Box stacks the toast above the Column because the toast is its later child.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val softKeyboardController = LocalSoftwareKeyboardController.current
            // The dynamic padding pushes the title and tabs down on tablets.
            Spacer(modifier = Modifier.height(paddingState.value))
            TextTitle1B28Bold(
                modifier = fieldModifier,
                text = stringResource(R.string.sign_in),
            )
            Spacer(modifier = Modifier.size(getAppDimens().value24dp))
            TabRow(
                modifier = fieldModifier,
                selectedIndex = selectedTabPosition.value,
                tabItem = {
                    itemTitles.forEachIndexed { index, title ->
                        TabTitle(title = title, index = index, selectedIndex = selectedTabPosition.value, onClick = remember(softKeyboardController, index, changeStateAction) {
                            { _: Int ->
                                hideErrorToastLambda()
                                // The order matters here. The toast and spam flag are cleared and
                                // the keyboard is hidden before the local index moves. Only then
                                // is the sub-state change sent upward.
                                isSpamDisabledInputs.value = false
                                softKeyboardController?.hide()
                                selectedTabPosition.value = index
                                when (index) {
                                    0 -> {
                                        // Phone starts with a null prefix and null remaining
                                        // seconds, so the phone screen gets no initial phone and a
                                        // timeLeft of 0.
                                        changeStateAction.invoke(LoginAction.SelectUswPasStateAction(CredentialUsPswSubState.Phone(null, null)))
                                    }

                                    1 -> {
                                        changeStateAction.invoke(LoginAction.SelectUswPasStateAction(CredentialUsPswSubState.Email))
                                    }
                                }
                            }
                        })
                    }
                },
            )
            Spacer(modifier = Modifier.size(getAppDimens().value24dp))

            // The sub-screens cross-fade over 250 ms whenever the sub-state instance changes. Any
            // sub-state other than Phone or Email renders nothing.
            Crossfade(
                targetState = domainState.credentialUsPswSubState,
                animationSpec = tween(durationMillis = 250), label = ""
            ) { screenState ->
                when (screenState) {
                    is CredentialUsPswSubState.Phone -> MobileLoginByPhoneScreen(
                        error = domainState.loginStateErrorBlock?.internalError,
                        errorBlock = domainState.loginStateErrorBlock,
                        signUpWithRedirectLink = signUpWithRedirectLink,
                        action = action,
                        initPhone = screenState.phonePrefix,
                        currentTime = System.currentTimeMillis(),
                        timeLeft = screenState.remainsSeconds ?: 0L,
                        domainState = domainState,
                        hideErrorToastLambda = hideErrorToastLambda
                    )

                    is CredentialUsPswSubState.Email -> MobileLoginByEmailOrUserNameScreen(
                        submitClick = submitClick,
                        signUpWithRedirectLink = signUpWithRedirectLink,
                        isSpamBlocked = isSpamDisabledInputs.value,
                        domainState = domainState,
                        hideErrorToastLambda = hideErrorToastLambda,
                        action = action
                    )

                    else -> { /*nothing Show*/
                    }
                }
            }
        }
        // The toast is shown with the last stored error block.
        MobileErrorToast(
            visible = showErrorToast.value,
            block = loginErrorState.value,
            spamTimeFinishedEvent = remember(spamTimeFinishedEvent) {
                {
                    // The local spam flag is cleared before the caller's spamTimeFinishedEvent is
                    // forwarded, so the email inputs are re-enabled in the same pass.
                    isSpamDisabledInputs.value = false
                    spamTimeFinishedEvent()
                }
            },
            onClick = remember {
                {
                    // Tapping the toast both hides it and lifts the input block.
                    showErrorToast.value = false
                    isSpamDisabledInputs.value = false
                }
            },
            hideErrorToast = hideErrorToastLambda
        )
    }

    // The back lambda is remembered per action, so back presses run the same action that the
    // sub-screens receive.
    val backHandler = remember(action) { { action.invoke() } }
    BackHandler(onBack = backHandler)
}
