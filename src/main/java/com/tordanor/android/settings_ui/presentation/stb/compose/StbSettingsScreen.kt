/*
 * The set-top box settings screen and the pieces its pages share. StbSettingsScreen moves a fresh
 * model from Default to MainScreen once, hands a keyboard controller and the view model's onAction
 * to everything below it through composition locals, and draws the content built from the view
 * model's UI state. StbSettingsKeyboardComponent reads that same controller: while it is visible,
 * it shows a text field whose text lives in the controller, and OK or Done confirm it.
 * StbSettingsPage gives every page the same title-over-items column, with the remote's back key
 * routed to onBack.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.LocalStbKeyboardController
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tordanor.android.base_ui.compose.stb.StbSettingsItem
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import com.tvalb.android.R

/**
 * The STB settings (route SETTINGS): the screen its view model's state names, under the on-screen
 * keyboard the account and profile pages type with. The settings open on their menu.
 */
@Composable
fun StbSettingsScreen(viewModel: StbSettingsViewModel) {
    // A controller already provided from above is reused, so the keyboard and these pages share
    // one state. Otherwise a new one is remembered, so recomposing does not reset the typed text.
    val keyboardController = LocalStbKeyboardController.current ?: remember { StbKeyboardController() }
    // The effect is keyed on the view model, so it runs once per instance. A state other than
    // Default is left alone, so only a model that has not yet picked a screen opens on the menu.
    LaunchedEffect(viewModel) {
        if (viewModel.useCase.model.domainState == SettingsDomainState.Default) {
            viewModel.onAction(SettingsAction.UpdateModelAction(SettingsDomainState.MainScreen))
        }
    }
    // Composables below read the controller through LocalStbKeyboardController and can send
    // settings actions through LocalSettingsAction, without the view model being passed to them.
    CompositionLocalProvider(LocalStbKeyboardController provides keyboardController, LocalSettingsAction provides viewModel::onAction) {
        Box(modifier = Modifier.fillMaxSize().background(getStbAppColors().material.background, RectangleShape)) {
            // The call returns a composable lambda, and invoke() draws it inside this Box. It is
            // given the UI state, whether the app is not in guest mode, an empty callback, the
            // view model and the shared controller.
            StbSettingsScreenContent(
                viewModel.uiState,
                !AppConfigProvider.config.isGuestMode(),
                {},
                viewModel,
                keyboardController,
            ).invoke()
        }
    }
}

/**
 * The on-screen keyboard of the settings pages: the field's title and text, typed with the remote
 * or a keyboard; OK confirms, back leaves the page that asked for it.
 */
@Composable
fun StbSettingsKeyboardComponent(onActionFunc: (Action) -> Unit) {
    // With no provider there is nothing to type into, and a hidden keyboard draws nothing. Because
    // of these early returns, the focus effect below runs only while the keyboard shows.
    val controller = LocalStbKeyboardController.current ?: return
    if (!controller.isKeyboardVisible) return
    // The three password kinds get masked characters; every other field type shows its text as
    // typed.
    val isPassword = controller.fieldType.value in listOf(
        KeyboardFieldType.Password, KeyboardFieldType.NewPassword, KeyboardFieldType.ConfirmPassword,
    )
    // A resource id of 0 means none: the title falls back to an empty string, and the hint is
    // skipped.
    val titleRes = controller.titleResId.intValue
    val hintRes = controller.hintResId.intValue
    // The field takes the focus, so the remote's and a keyboard's keys type in it.
    val fieldRequester = remember { FocusRequester() }
    // requestFocus throws if the requester is not yet attached to a field. runCatching leaves the
    // field unfocused instead of crashing.
    LaunchedEffect(fieldRequester) { runCatching { fieldRequester.requestFocus() } }
    // Back first lets the controller step back and then tells the settings that the page was left,
    // in that order.
    StbSettingsPage(
        title = if (titleRes != 0) stringResource(titleRes) else "",
        onBack = {
            controller.back()
            onActionFunc(SettingsAction.OnBackAction)
        },
    ) {
        if (hintRes != 0) StbTextBody1Regular(text = stringResource(hintRes), color = getStbAppColors().material.onSurface)
        // The controller owns the text: each edit goes through input(), and the field shows
        // whatever currentText() returns, so the controller may change or refuse an edit.
        BasicTextField(
            value = controller.currentText(),
            onValueChange = { controller.input(it) },
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .focusRequester(fieldRequester)
                .background(getStbAppColors().material.surface)
                .padding(getAppDimens().value12dp),
            textStyle = TextStyle(color = getStbAppColors().material.onSurface),
            singleLine = true,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { controller.confirm() }),
        )
        // The Done key on the field and the OK item below both call confirm(), so either one
        // finishes the entry.
        Spacer(modifier = Modifier.size(getAppDimens().value20dp))
        StbSettingsItem(onClick = { controller.confirm() }, title = stringResource(R.string.ok))
    }
}

/** A settings page: its title over its items, back (the remote's key) goes to onBack. */
@Composable
internal fun StbSettingsPage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // The remote input handler sits on the whole column, so back works wherever the focus is on
    // the page.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .remoteInputHandler(onBack)
            .background(getStbAppColors().material.background, RectangleShape),
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value12dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The gap above the title and the gap after it are fixed, so the title sits at the same
        // height on every page.
        Spacer(modifier = Modifier.size(getAppDimens().value68dp))
        StbTextTitle0_1Bold(text = title, color = getStbAppColors().material.onSurface)
        Spacer(modifier = Modifier.size(getAppDimens().value20dp))
        content()
    }
}

/** A name typed on the remote keeps no spaces. */
internal fun String.removeWhitespaces(): String = filterNot { it.isWhitespace() }
