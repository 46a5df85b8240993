/*
 * Turns the login type selection screen into a plain function of Composer and Int: invoke wraps a
 * LoginTypeSelectionScreen call with the stored values in a composable lambda and runs it with the
 * given composer.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.tordanor.android.base_core.domain.login.SocialLoginDto
import kotlin.reflect.KFunction1

class LoginTypeSelectionScreenRestart(
    val credentialTypeClick: () -> Unit,
    val pinTypeClick: () -> Unit,
    val inAppTypeClick: () -> Unit,
    val isAppRegEnable: Boolean,
    val socialLoginDto: SocialLoginDto,
    val localFacebookCallbackManager: CallbackManager,
    val tracker: AccessTokenTracker,
    val facebookClick: KFunction1<AppCompatActivity, Unit>,
    val isSignUpButtonEnable: Boolean,
    val changedFlags: Int
) : Function2<Composer, Int, Unit> {
    /**
     * p2 is ignored; the flags passed on are changedFlags with the lowest bit always set, so 6
     * becomes 7 and 7 stays 7.
     */
    override fun invoke(p1: Composer, p2: Int) {
        val body: @Composable () -> Unit = {
            LoginTypeSelectionScreen(credentialTypeClick, pinTypeClick, inAppTypeClick, isAppRegEnable, socialLoginDto, localFacebookCallbackManager, tracker, facebookClick, isSignUpButtonEnable)
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(p1, this.changedFlags or 0b1)
    }
}

/**
 * T is erased, so this cast is unchecked here; a wrong type only fails where the result is used.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> unsafeCast(x: Any): T = x as T
