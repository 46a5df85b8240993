/*
 * Tests MobileSettingsViewModel through SettingsUseCase against a signed-in StubSession, covering
 * a password change, language settings, profile creation and renaming, and QR login. Each step
 * goes through act, which sends a SettingsAction and waits until the use case's update counter has
 * moved on and the UI state equals generateSettingsUiModel of the current model. Assertions then
 * check the UI state and the recorded brain actions. Where it matters, they also check what the
 * server stored, read back with session.call. Each test stops the session's server afterwards.
 */
package com.tordanor.android.settings_ui

import com.google.gson.JsonParser
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.SettingsUseCase
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.QrLoginState
import com.tordanor.android.settings_ui.presentation.mobile.generateSettingsUiModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Pins Robolectric to SDK 35 for these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MobileSettingsViewModelTest {
    private val session = StubSession().apply { signIn() }
    private val brain = RecordingBrain()
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh session and view model
     * with onCreateLogic already run.
     */
    private val viewModel = MobileSettingsViewModel(SettingsUseCase(brain, SettingsRepositoryImpl(session.api), session.login))
        .apply { onCreateLogic() }

    @After
    fun stop() = session.server.stop()

    private fun ui() = viewModel.uiState.value

    /** Runs an action and waits until its result reached the screen. */
    private fun act(action: SettingsAction) {
        // The counter is read before the action is sent, so the wait needs at least one new
        // update; a counter at 4 gives done = 5. Checking the counter alone could pass before the
        // UI was regenerated, and the model comparison alone could already match before the action
        // ran.
        val done = viewModel.useCase.updates.value + 1
        viewModel.onAction(action)
        awaitUntil { viewModel.useCase.updates.value >= done && ui() == generateSettingsUiModel(viewModel.useCase.model) }
    }

    /**
     * Reads the account profile from the server as JSON, so the tests check stored values and not
     * only what the screen shows.
     */
    private fun account() = JsonParser.parseString(session.call("api/account/profile")).asJsonObject

    @Test
    fun passwordChangeThenLogout() {
        act(SettingsAction.UpdateModelAction(SettingsDomainState.MainScreen))
        // Sending "wrong" as the current password must yield BAD_PASSWORD_ERROR and its message
        // without leaving the screen.
        act(SettingsAction.OnChangePassword(ChangePasswordDto("wrong", "new-pass", true)))
        assertEquals(InternalErrorResult.BAD_PASSWORD_ERROR, ui().error)
        assertEquals("The current password is wrong", ui().errorMessage)

        // The correct current password changes it. The flow ends in LogOut with one LogoutAction
        // and a cleared token. A fresh login with "new-pass" then succeeds, which shows the server
        // kept the new password.
        act(SettingsAction.OnChangePassword(ChangePasswordDto("demo1234", "new-pass", true)))
        assertEquals(SettingsDomainState.LogOut, ui().domainState)
        assertEquals(listOf(BrainAction.LogoutAction), brain.actions)
        assertEquals(null, session.preferences.sessionToken)
        assertEquals(RequestStatus.SUCCESS, runBlocking { session.login.login("demo", "new-pass") }.requestStatus)
    }

    @Test
    fun languageChangeIsStoredForTheAccount() {
        // Two separate actions: the interface language and the default audio language land in
        // separate account fields.
        act(SettingsAction.OnLanguageChanged("es"))
        act(SettingsAction.OnSetDefaultAudioLang("fr"))
        assertEquals("es", account()["uiLanguage"].asString)
        assertEquals("fr", account()["audioLanguage"].asString)
    }

    @Test
    fun profileIsCreatedThenRenamed() {
        // Opening the profile screen loads the list; the demo account starts with Demo and Kids.
        act(SettingsAction.UpdateModelAction(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile)))
        assertEquals(listOf("Demo", "Kids"), ui().profilesDataDTO?.profiles?.map { it.name })

        act(SettingsAction.OnCreateProfile("Guest"))
        // The new profile is expected last in the list; its id is reused for the rename.
        val guest = ui().profilesDataDTO!!.profiles!!.last()
        assertEquals("Guest", guest.name)

        // The update takes the old profile and a new Profile with the same id, so the rename
        // replaces it instead of adding a profile.
        act(SettingsAction.OnUpdateProfile(guest, Profile(guest.id, "Guests")))
        assertEquals(listOf("Demo", "Kids", "Guests"), ui().profilesDataDTO?.profiles?.map { it.name })
        assertEquals(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile), ui().domainState)
    }

    @Test
    fun scannedQrCodeSignsTheOtherDeviceIn() {
        // Asks the server for a QR code the way the device showing it would, posting an empty JSON
        // body.
        val code = JsonParser.parseString(session.call("api/auth/qr", "{}")).asJsonObject["code"].asString

        // An unknown code is sent first, so the state must go to FAIL before the real code brings
        // SUCCESS.
        viewModel.sendQrCode("not-a-shown-code")
        awaitUntil { ui().qrLoginState == QrLoginState.FAIL }

        viewModel.sendQrCode(code)
        awaitUntil { ui().qrLoginState == QrLoginState.SUCCESS }
        // The device that showed the code now has a session of the same account.
        assertEquals("demo", JsonParser.parseString(session.call("api/auth/qr/$code")).asJsonObject["account"].asJsonObject["username"].asString)
    }
}
