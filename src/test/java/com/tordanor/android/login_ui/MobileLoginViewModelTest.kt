/*
 * Tests MobileLoginViewModel over LoginUseCase, a RecordingBrain and StubSession's login, which is
 * not signed in beforehand. It covers password sign-in, the server's wrong-password error, an
 * empty field, phone sign-in with a code, the order of state changes, sign-up and password reset.
 * The verification codes the server sends are read back from its test outbox through sentCode.
 * awaitSignIn checks both the LoggedIn state and that the brain recorded exactly one navigation,
 * which goes to HOME.
 */
package com.tordanor.android.login_ui

import com.google.gson.JsonParser
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.login.ForgotPassword
import com.tordanor.android.base_core.domain.login.ForgotPasswordState
import com.tordanor.android.base_core.domain.login.InAppRegistration
import com.tordanor.android.base_core.domain.login.InAppState
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginUseCase
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel
import com.tordanor.android.repository.StubSession
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MobileLoginViewModelTest {
    private val session = StubSession()
    private val brain = RecordingBrain()
    private val viewModel = MobileLoginViewModel(LoginUseCase(brain, session.login))
    /**
     * Robolectric's application serves as the Context that onSubmitClick takes.
     */
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun stop() = session.server.stop()

    private fun state() = viewModel.uiState.value
    /**
     * Null unless the state is CredentialUsPsw with an error block, so the waits on it also wait
     * out other states.
     */
    private fun error() = (state() as? LoginDomainState.CredentialUsPsw)?.loginStateErrorBlock
    /**
     * The address is URL-encoded because a raw plus sign in a query reads as a space:
     * "+10000000002" is sent as "%2B10000000002". The code is the "code" string field of the JSON
     * that the server returns.
     */
    private fun sentCode(to: String) = JsonParser.parseString(session.call("api/test/outbox?to=" + java.net.URLEncoder.encode(to, "UTF-8"))).asJsonObject["code"].asString
    private fun awaitSignIn() {
        awaitUntil { state() == LoginDomainState.LoggedIn }
        // single() throws if the brain recorded no action or more than one, so the sign-in must
        // navigate exactly once.
        assertEquals(NavigationItems.HOME, (brain.actions.single() as BrainAction.NavigateAction).nextScreen)
    }

    @Test
    fun seededAccountSignsInAndOpensHome() {
        viewModel.onSubmitClick("demo", "demo1234", context)
        awaitSignIn()
        assertEquals("demo", viewModel.useCase.model.accountInfo?.username)
    }

    @Test
    fun wrongPasswordShowsTheServersError() {
        viewModel.onSubmitClick("demo", "wrong", context)
        awaitUntil { error() != null }
        assertEquals("Wrong username or password", error()?.errorMessage)
        assertEquals(InternalErrorResult.WRONG_CREDENTIALS_ERROR, error()?.internalError)
        // A refused sign-in records no brain action, so there is no navigation.
        assertEquals(emptyList<BrainAction>(), brain.actions)
    }

    @Test
    fun emptyFieldIsRefused() {
        viewModel.onSubmitClick("demo", "", context)
        awaitUntil { error() != null }
        // The password is empty, and the error has its own internal type, BAD_CREDS, apart from
        // the server's wrong-credentials error.
        assertEquals(InternalErrorResult.BAD_CREDS, error()?.internalError)
    }

    @Test
    fun phoneNumberAndItsCodeSignIn() {
        val phone = "+10000000002"
        // The first phone action has no code and no session id. It moves the state to VerifyPhone,
        // whose session id the next steps reuse.
        viewModel.onAction(LoginAction.LoginViaPhoneNumberAction(phone, null, null, state()))
        awaitUntil { state() is LoginDomainState.VerifyPhone }
        val sessionId = (state() as LoginDomainState.VerifyPhone).sessionId

        // A code the server refuses keeps the state in VerifyPhone, with an INVALID_CODE error
        // block.
        viewModel.onAction(LoginAction.LoginViaPhoneNumberAction(phone, "000000", sessionId, state()))
        awaitUntil { (state() as LoginDomainState.VerifyPhone).loginStateErrorBlock != null }
        assertEquals(InternalErrorResult.INVALID_CODE, (state() as LoginDomainState.VerifyPhone).loginStateErrorBlock?.internalError)

        viewModel.onAction(LoginAction.LoginViaPhoneNumberAction(phone, sentCode(phone), sessionId, state()))
        awaitSignIn()
        // This phone number's account on the server has the username guest2.
        assertEquals("guest2", viewModel.useCase.model.accountInfo?.username)
    }

    /** The screen's state changes and actions take effect in the order they came: the last one stays. */
    @Test
    fun stateChangesTakeEffectInOrder() {
        // Two changes are launched back to back and then joined, and the later one must win in
        // every round. The 300 rounds give an ordering race many chances to show.
        repeat(300) {
            val changes = listOf(LoginDomainState.InAppRegistration(), LoginDomainState.CredentialUsPsw()).map { viewModel.useCase.changeState(it) }
            runBlocking { changes.joinAll() }
            assertEquals(LoginDomainState.CredentialUsPsw(), viewModel.useCase.model.domainState)
        }
    }

    @Test
    fun signUpIsConfirmedByTheEmailCode() {
        // The state is set to registration first, so the CreateSubscriber action is handled in
        // that state.
        viewModel.changeState(LoginDomainState.InAppRegistration())
        viewModel.onAction(LoginAction.InAppRegistrationAction(InAppRegistration.CreateSubscriberAction("new@example.com", "newbie", "pass1234")))
        awaitUntil { (state() as? LoginDomainState.InAppRegistration)?.inAppState is InAppState.Verify }
        // The id of the pending registration is needed to confirm the code.
        val registration = ((state() as LoginDomainState.InAppRegistration).inAppState as InAppState.Verify).registerData!!

        viewModel.onAction(LoginAction.InAppRegistrationAction(InAppRegistration.ConfirmVerifyCodeAction(sentCode("new@example.com"), registration.id)))
        awaitSignIn()
        // Logging in directly through session.login shows that the account now exists with the
        // chosen password.
        assertEquals("newbie", runBlocking { session.login.login("newbie", "pass1234") }.data?.username)
    }

    @Test
    fun forgottenPasswordIsResetWithTheEmailCode() {
        viewModel.onAction(LoginAction.ResetPasswordAction("demo@example.com"))
        awaitUntil { (state() as? LoginDomainState.ForgotPassword)?.forgotPasswordState is ForgotPasswordState.Verify }
        // The e-mail code moves the reset to ChangePassword, and setting the new password brings
        // the screen back to CredentialUsPsw.
        viewModel.onAction(LoginAction.ForgotPasswordAction(ForgotPassword.ConfirmVerifyCodeAction(sentCode("demo@example.com"))))
        awaitUntil { (state() as? LoginDomainState.ForgotPassword)?.forgotPasswordState is ForgotPasswordState.ChangePassword }
        viewModel.onAction(LoginAction.ForgotPasswordAction(ForgotPassword.UpdatePasswordAction("fresh-pass")))
        awaitUntil { state() is LoginDomainState.CredentialUsPsw }

        // Signing in with the new password shows that the reset took effect on the server.
        viewModel.onSubmitClick("demo", "fresh-pass", context)
        awaitSignIn()
    }
}
