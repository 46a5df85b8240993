package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.tordanor.android.base_core.domain.login.SocialLoginDto
import com.tvalb.android.R
import kotlin.reflect.KFunction1

/**
 * The first sign-in screen: sign-in with credentials or PIN, registration in the app when the
 * operator allows it, and Facebook when the operator offers it. The Facebook token tracker stops
 * when the screen leaves; the callback manager is the one the activity hands Facebook's results to.
 */
@Composable
fun LoginTypeSelectionScreen(
    credentialTypeClick: () -> Unit,
    pinTypeClick: () -> Unit,
    inAppTypeClick: () -> Unit,
    isAppRegEnable: Boolean,
    socialLoginDto: SocialLoginDto,
    @Suppress("UNUSED_PARAMETER") localFacebookCallbackManager: CallbackManager,
    tracker: AccessTokenTracker?,
    facebookClick: KFunction1<AppCompatActivity, Unit>,
    isSignUpButtonEnable: Boolean,
) {
    val context = LocalContext.current
    DisposableEffect(tracker) {
        onDispose { tracker?.stopTracking() }
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Button(onClick = credentialTypeClick, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.login_type_credentials))
        }
        Button(onClick = pinTypeClick, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.login_type_pin))
        }
        if (isAppRegEnable || isSignUpButtonEnable) {
            OutlinedButton(onClick = inAppTypeClick, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.login_type_sign_up))
            }
        }
        if (socialLoginDto.isFacebookEnable) {
            // Facebook's sign-in runs from the activity, which gets its result.
            OutlinedButton(onClick = { facebookClick(context as AppCompatActivity) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.login_type_facebook))
            }
        }
    }
}
