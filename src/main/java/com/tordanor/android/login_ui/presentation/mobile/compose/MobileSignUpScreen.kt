/*
 * Shows the sign-up flow by picking a sub-screen from the current InAppState. Creating shows
 * subscriber creation, a Verify state shows e-mail code verification, and any other state draws
 * nothing. Both sub-screens get the same action callback and spam-timer callback. A non-null
 * message is drawn as an info message in the same full-size Box. MobileVerifyEmailScreen only
 * forwards its inputs to VerifyAccountScreen with the sign-up flag set.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.InfoMessage
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.Subscriber
import com.tordanor.android.base_core.domain.login.InAppState
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens.MobileCreateSubscriberScreen
import com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens.VerifyAccountScreen
import com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens.showInfoMessage
import com.tordanor.android.base_core.domain.login.entity.RegisterData
import kotlin.reflect.KFunction1

/**
 * Everything shown comes in as parameters, so a new inAppState or message from the caller changes
 * the output on recomposition.
 */
@Composable
fun MobileSignUpScreen(
    inAppState: InAppState,
    action: KFunction1<LoginAction, Unit>,
    block: LoginStateErrorBlock?,
    result: InternalErrorResult?,
    subscriber: Subscriber?,
    message: InfoMessage?,
    spamTimeFinishedEvent: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Creating is matched by equality while Verify is matched by type, because its
        // codeTimeRetrieve and registerData are read from the instance.
        when (inAppState) {
            // For Verify, a null subscriber or e-mail gives an empty hint, and a null
            // codeTimeRetrieve falls back to 60_000. The clock is read again on every
            // recomposition.
            InAppState.Creating -> MobileCreateSubscriberScreen(action, block, spamTimeFinishedEvent)
            is InAppState.Verify -> MobileVerifyEmailScreen(
                action,
                spamTimeFinishedEvent,
                result,
                block,
                subscriber?.email.orEmpty(),
                System.currentTimeMillis(),
                inAppState.codeTimeRetrieve ?: 60_000L,
                inAppState.registerData
            )

            else -> {

            }
        }

        // The message is placed after the when, so the Box stacks it above whichever sub-screen is
        // shown.
        if (message != null) {
            // Keyed on action, the wrapper stays the same instance across recompositions until a
            // different action is passed.
            val onMessageAction = remember(action) { { loginAction: LoginAction -> action(loginAction) } }
            showInfoMessage(message, onMessageAction)
        }
    }
}

/** Registration in the app, its second step: the code sent to the new subscriber's e-mail. */
@Composable
fun MobileVerifyEmailScreen(
    action: KFunction1<LoginAction, Unit>,
    spamTimeFinishedEvent: () -> Unit,
    result: InternalErrorResult?,
    @Suppress("UNUSED_PARAMETER") block: LoginStateErrorBlock?,
    email: String,
    currentTime: Long,
    codeTimeRetrieve: Long,
    registerData: RegisterData?,
) {
    // block is not forwarded, and isSignUp is fixed to true for this flow.
    VerifyAccountScreen(
        clickAction = action,
        spamTimeFinishedEvent = spamTimeFinishedEvent,
        spamTimeErrorType = result,
        isSignUp = true,
        registerData = registerData,
        emailHint = email,
        maxTokenTime = codeTimeRetrieve,
        currTime = currentTime,
    )
}
