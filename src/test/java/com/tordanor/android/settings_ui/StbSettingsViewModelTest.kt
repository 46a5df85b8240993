/*
 * Tests StbSettingsViewModel against a signed-in StubSession, with act sending an action and
 * waiting until a given predicate accepts uiState. The single test moves from the main menu to the
 * profile list and edits the Kids profile. It checks that an empty name is ignored and that a new
 * name shows up in the list. It then checks that the main menu opened next carries the profile
 * screen as the state it came from.
 */
package com.tordanor.android.settings_ui

import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_ui.stb.net_diagnostic.ApiConnectionEngine
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.SettingsUseCase
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsUiState
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StbSettingsViewModelTest {
    private val session = StubSession().apply { signIn() }
    /**
     * No assertion reads the brain's actions here, so the RecordingBrain is not kept.
     */
    private val viewModel = StbSettingsViewModel(SettingsUseCase(RecordingBrain(), SettingsRepositoryImpl(session.api), session.login), ApiConnectionEngine(session.api))
        .apply { onCreateLogic() }

    @After
    fun stop() = session.server.stop()

    /** Runs an action and waits until the screen shows what `until` expects. */
    private fun act(action: Action, until: (StbSettingsUiState) -> Boolean) {
        // Unlike the mobile test's act, completion is judged only by the caller's predicate on
        // uiState.
        viewModel.onAction(action)
        awaitUntil { until(viewModel.uiState) }
    }

    /**
     * Casts uiState to ProfilesMain, so it throws in any other state; call it only after waiting
     * for ProfilesMain.
     */
    private fun profileNames() = (viewModel.uiState as StbSettingsUiState.ProfilesMain).profilesDataDTO?.profiles?.map { it.name }

    @Test
    fun profileIsRenamedAndMenuFocusReturnsToProfiles() {
        act(SettingsAction.UpdateModelAction(SettingsDomainState.MainScreen)) { it is StbSettingsUiState.MainScreen }
        act(SettingsAction.UpdateModelAction(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile))) { it is StbSettingsUiState.ProfilesMain }
        assertEquals(listOf("Demo", "Kids"), profileNames())

        // Index 1 is Kids, per the order asserted just above.
        val kids = (viewModel.uiState as StbSettingsUiState.ProfilesMain).profilesDataDTO!!.profiles!![1]
        // The profile to edit is set on the model directly before EditProfile is requested, so the
        // expected state is ProfilesEdit(kids).
        viewModel.useCase.model.profileForAction = kids
        act(SettingsAction.UpdateModelAction(SettingsDomainState.ProfileScreen(InternalProfileStates.EditProfile))) {
            it == StbSettingsUiState.ProfilesEdit(kids)
        }

        // An empty name changes nothing; a new one is stored and the profile list shows it.
        viewModel.onProfileChange(kids, "")
        // Checked right away, with no wait.
        assertEquals(StbSettingsUiState.ProfilesEdit(kids), viewModel.uiState)
        viewModel.onProfileChange(kids, "Children")
        // A non-empty name ends the edit, and the state returns to ProfilesMain with the refreshed
        // list.
        awaitUntil { viewModel.uiState is StbSettingsUiState.ProfilesMain }
        assertEquals(listOf("Demo", "Children"), profileNames())

        // The menu opened next knows it came from the profiles, to focus their item.
        act(SettingsAction.UpdateModelAction(SettingsDomainState.MainScreen)) { it is StbSettingsUiState.MainScreen }
        // MainScreen holds ProfileScreen(MainProfile) as the previous state, which the menu uses
        // to focus its profiles item.
        assertEquals(
            StbSettingsUiState.MainScreen(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile)),
            viewModel.uiState,
        )
    }
}
