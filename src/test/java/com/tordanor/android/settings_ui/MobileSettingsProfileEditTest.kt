/*
 * Drives the phone settings screen under Robolectric with a real view model, use case and settings
 * repository on a signed-in StubSession, then edits profiles through the UI. Each step clicks and
 * types on the composed screen. It then waits until the server's raw profile list and the view
 * model's state agree, and finally until the new name shows on screen.
 */
package com.tordanor.android.settings_ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.SettingsUseCase
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.compose.MobileSettingsScreen
import com.tvalb.android.R
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The phone settings' profiles: a profile renamed and one added on the screen reach the stub server and the list. */
@RunWith(RobolectricTestRunner::class)
class MobileSettingsProfileEditTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val session = StubSession().apply { signIn() }

    @After
    fun stop() = session.server.stop()

    /**
     * Reads the profile names straight from the server's profile endpoint in list order, without
     * going through the view model.
     */
    private fun serverNames() = JsonParser.parseString(session.call("api/account/profiles")).asJsonObject
        .getAsJsonArray("profiles").map { it.asJsonObject["name"].asString }

    /**
     * True once the view model is on the main profile screen and holds profile data, the state the
     * screen returns to after each save.
     */
    private fun onProfiles(viewModel: MobileSettingsViewModel) = viewModel.uiState.value.domainState ==
        SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile) && viewModel.uiState.value.profilesDataDTO != null

    @Test
    fun aRenamedAndAnAddedProfileAreSavedAndListed() {
        // Phone layout: the config and the composition globals for dimensions, typography and
        // colours are set before setContent, as the screen reads them while composing.
        installTestAppConfig("isTvBox" to false)
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
        val viewModel = MobileSettingsViewModel(SettingsUseCase(RecordingBrain(), SettingsRepositoryImpl(session.api), session.login))
        // Runs the view model's start logic before the screen is shown, then navigates to the
        // profile list and waits for its data.
        viewModel.onCreateLogic()
        compose.setContent { MobileSettingsScreen(viewModel) {} }
        val context = ApplicationProvider.getApplicationContext<Context>()
        viewModel.changeScreen(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile))
        awaitUntil { onProfiles(viewModel) }

        // The second profile ("Kids") is renamed.
        compose.onAllNodesWithText(context.getString(R.string.edit_profile))[1].performClick()
        // Waits up to five seconds for the edit form's text field; performTextReplacement replaces
        // any name already in it.
        compose.waitUntil(5_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextReplacement("Children")
        compose.onNodeWithText(context.getString(R.string.submit_btn)).performClick()
        // Saving runs asynchronously, so awaitUntil polls until the server holds the new name and
        // the view model is back on the loaded list; only then is the screen checked for the name.
        awaitUntil { serverNames() == listOf("Demo", "Children") && onProfiles(viewModel) }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Children").fetchSemanticsNodes().isNotEmpty() }

        // Adding a profile uses the same form flow; the new profile is appended after the existing
        // two.
        compose.onNodeWithText(context.getString(R.string.add_profile)).performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextReplacement("Guest")
        compose.onNodeWithText(context.getString(R.string.submit_btn)).performClick()
        awaitUntil { serverNames() == listOf("Demo", "Children", "Guest") && onProfiles(viewModel) }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Guest").fetchSemanticsNodes().isNotEmpty() }
    }
}
