/*
 * Shows a login screen with a "sign in with" title and an image button that passes the given
 * TrueIdLoginProvider to trueIdLoginClick, and sends the system back gesture to action. The layout
 * depends on whether DeviceProperties reports a phone. Off a phone, a fixed-width column is pushed
 * down by a spacer whose height animates between two dimensions whenever the orientation flips. On
 * a phone, a full-width column sits below a fixed spacer. The animated height lives in remembered
 * state that a LaunchedEffect writes and the spacer reads.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.compose.animation.core.animate
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.android.gms.common.util.DeviceProperties
import com.tordanor.android.base_core.domain.TrueIdLoginProvider
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tvalb.android.R
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B28Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B32Bold
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.common.isPortrait

@androidx.compose.runtime.Composable
fun MobileLoginTrueIdScreen(
    domainState: LoginDomainState.CredentialUsPsw,
    spamTimeFinishedEvent: () -> Unit,
    signUpWithRedirectLink: () -> Unit,
    trueIdLoginClick: (TrueIdLoginProvider) -> Unit,
    action: kotlin.reflect.KFunction0<Unit>,
    trueIdLoginProvider: TrueIdLoginProvider,
) {
    // Keyed on action, so the same callback instance is kept across recompositions and is rebuilt
    // only when a different action is passed.
    val backAction =
        remember(action) {
            {
                action.invoke()
                Unit
            }
        }

    // While this composable is in the composition, system back presses go to action instead of the
    // default back handling.
    androidx.activity.compose.BackHandler(onBack = backAction)
    val isNotPhone = !DeviceProperties.isPhone(LocalContext.current)
    // Current top offset of the non-phone layout. Starting at 0.dp makes the first effect run
    // animate the content in from the top. It has no key, so it survives recomposition but resets
    // if the screen leaves the composition.
    val portraitSinceAction = remember { mutableStateOf(0.dp) }
    val buttonHeight = getAppDimens().value382dp
    val space = getAppDimens().value190dp
    val portraitModifier = Modifier.width(getAppDimens().value364dp)
    val isPortrait = isPortrait()

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = androidx.compose.ui.Alignment.TopStart) {
        if (isNotPhone) {
            // Moves the content vertically when the orientation changes
            LaunchedEffect(isPortrait.value) {
                // Portrait targets buttonHeight and landscape targets space.
                val newValue =
                    if (isPortrait.value) {
                        buttonHeight
                    } else {
                        space
                    }
                // Starts from the offset reached so far rather than from zero, so a flip
                // mid-animation turns around smoothly. For example, if the offset is halfway from
                // 0 toward buttonHeight when the device flips to landscape, the new animation runs
                // from that halfway height toward space. Each frame's Float is turned back into dp
                // and stored, which recomposes the spacer below.
                animate(
                    initialValue = portraitSinceAction.value.value,
                    targetValue = newValue.value,
                ) { value, _ ->
                    portraitSinceAction.value = value.dp
                }
            }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(portraitSinceAction.value))
                // Keeps the fixed width of portraitModifier and adds value8dp padding above and
                // below.
                val footerModifier = portraitModifier.padding(
                    top = getAppDimens().value8dp,
                    bottom = getAppDimens().value8dp,
                )
                TextTitle1B32Bold(
                    text = stringResource(R.string.sign_in_with),
                    modifier = footerModifier,
                    color = getMobileAppColors().dynamicColors.onDynamicColors.color,
                    textAlign = TextAlign.Center,
                )

                Spacer(modifier = Modifier.height(getAppDimens().value24dp))

                // Captures the provider passed in, so every click reports that same provider.
                val coilProvider = {
                    trueIdLoginClick(trueIdLoginProvider)
                }

                Button(
                    onClick = coilProvider,
                    modifier = Modifier.height(getAppDimens().value48dp).then(portraitModifier),
                    shape = RoundedCornerShape(size = getAppDimens().value8dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,

                        ),
                    contentPadding = ButtonDefaults.ContentPadding,
                    content = {
                        Image(
                            painter = painterResource(id = R.drawable.truid_logo_install),
                            contentDescription = "",
                            modifier = Modifier.fillMaxSize(),
                        )
                    },
                )
            }
        } else {
            // Same title and button, but stretched to full width and start-aligned, with a fixed
            // value240dp spacer instead of an animated one, so orientation changes do not move
            // this layout.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(getAppDimens().value240dp))
                val tabletFooterModifier = Modifier.fillMaxWidth().padding(
                    top = getAppDimens().value8dp,
                    bottom = getAppDimens().value8dp,
                )
                TextTitle1B28Bold(
                    text = stringResource(R.string.sign_in_with),
                    modifier = tabletFooterModifier,
                    color = getMobileAppColors().dynamicColors.onDynamicColors.color,
                    textAlign = TextAlign.Center,
                )

                Spacer(modifier = Modifier.height(getAppDimens().value24dp))

                val tabletCoilProvider = {
                    trueIdLoginClick(trueIdLoginProvider)
                }

                // Unlike the other branch, the button fills the column width rather than using a
                // fixed width.
                Button(
                    onClick = tabletCoilProvider,
                    modifier = Modifier.fillMaxWidth().height(getAppDimens().value48dp),
                    shape = RoundedCornerShape(size = getAppDimens().value8dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,

                        ),
                    contentPadding = ButtonDefaults.ContentPadding,
                    content = {
                        Image(
                            painter = painterResource(id = R.drawable.truid_logo_install),
                            contentDescription = "",
                            modifier = Modifier.fillMaxSize(),
                        )
                    },
                )
            }
        }
    }
}
