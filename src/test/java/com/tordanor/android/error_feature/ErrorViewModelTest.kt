/*
 * Checks how errors pushed into ErrorUseCase reach the two error view models. A StubSession
 * supplies the API and the server, a RecordingBrain captures the navigation and logout actions
 * sent on the brain, and the serial number is fixed by a lambda. The first test feeds each error
 * kind through showError and waits for the mobile view model's screen data to take the expected
 * type. The second registers a retry that fetches account info, lets it fail while signed out,
 * then lets it succeed after sign-in, and checks the navigation and the logout that follow.
 */
package com.tordanor.android.error_feature

import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.error_core.ErrorUseCase
import com.tordanor.android.error_core.entity.ErrorUiModel
import com.tordanor.android.error_feature.presentation.mobile.MobileErrorViewModel
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ErrorViewModelTest {
    private val session = StubSession()
    private val brain = RecordingBrain()
    private val useCase = ErrorUseCase(brain, serialNumber = { "SN-1" })

    @After
    fun stop() = session.server.stop()

    @Test
    fun eachErrorGetsItsScreen() {
        val viewModel = MobileErrorViewModel(useCase)
        val screens = mapOf(
            InternalErrorResult.NETWORK_ERROR to ErrorUiModel.ConnectionError::class,
            InternalErrorResult.GEO_BLOCK_CONTENT_ERROR to ErrorUiModel.GeoblockError::class,
            InternalErrorResult.ACCOUNT_BLOCKED to ErrorUiModel.SubscriptionError::class,
            InternalErrorResult.WRONG_APP_TYPE to ErrorUiModel.RedirectToPortalError::class,
            InternalErrorResult.SERVER_ERROR_BAD_CREDS to ErrorUiModel.CommonError::class,
        )
        // The errors go one after another to the same view model, so each wait must see the type
        // change; the map keeps its order and ends on the bad-credentials case that the checks
        // below read.
        screens.forEach { (kind, screen) ->
            useCase.showError(DataResult.error<Unit>("failed", internalErrorResult = kind))
            awaitUntil { viewModel.errorScreenData?.let { screen.isInstance(it) } == true }
        }
        val common = viewModel.errorScreenData as ErrorUiModel.CommonError
        // The bad-credentials screen offers to change credentials and carries the serial number
        // from the use case's lambda.
        assertTrue(common.errorModel.isChangeCredentialBtnVisible)
        assertEquals("SN-1", common.errorModel.serialNumber)
    }

    @Test
    fun tryAgainRetriesTheFailedRequest() {
        val viewModel = StbErrorViewModel(useCase)
        val settings = SettingsRepositoryImpl(session.api)
        // The block is the request to repeat, and SETTINGS is where a successful retry navigates.
        useCase.showError(DataResult.error<Unit>("offline", internalErrorResult = InternalErrorResult.NETWORK_ERROR), NavigationItems.SETTINGS) {
            settings.getAccountInfo()
        }
        awaitUntil { viewModel.uiState is ErrorUiModel.ConnectionError }

        // Not signed in yet: the retry fails with the server's answer, shown as the common error.
        viewModel.onTryAgainClick()
        awaitUntil { viewModel.uiState is ErrorUiModel.CommonError }

        session.signIn()
        viewModel.onTryAgainClick()
        // A successful retry clears the state to null and sends the navigation; single throws if
        // the failed retry had sent an action as well.
        awaitUntil { viewModel.uiState == null }
        assertEquals(NavigationItems.SETTINGS, (brain.actions.single() as BrainAction.NavigateAction).nextScreen)

        viewModel.onChangeCredentialsClick()
        // The logout is awaited as the second recorded action rather than read at once.
        awaitUntil { brain.actions.size == 2 }
        assertEquals(BrainAction.LogoutAction, brain.actions.last())
    }
}
