/*
 * Builds the language pages of the app's settings (the audio, interface and subtitle lists) and
 * the row they show. Each page starts a remembered selected state from the configured value. A tap
 * sends a SettingsAction with the chosen code through onAction, and the mark moves only when
 * selected is written. The audio and interface lists go through MobileSettingsLanguagePage and
 * MobileSettingsAudioContent, told apart by the variant argument. The subtitle page builds its own
 * list with an extra OFF entry.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.activity.compose.BackHandler
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tvalb.android.R
import java.util.Locale
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B16Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction

/** A language the list shows: its title; the one whose value is selected carries the mark. */
@Composable
internal fun MobileSettingsListItem(title: String, value: String, selected: MutableState<String>, onSelect: (String) -> Unit) {
    val dimens = getAppDimens()
    // The row reports value, not title, so callers get the language code.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onSelect(value) }.padding(vertical = dimens.value16dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextLabel1B16Bold(text = title, modifier = Modifier.weight(1f))
        // The mark follows the shared selected state, so it moves only when the caller writes
        // selected. MobileSettingsSubtitles does so before sending its action.
        if (selected.value == value) {
            Box(Modifier.size(dimens.value8dp).background(getMobileAppColors().dynamicColors.onDynamicColors.color, CircleShape))
        }
    }
}

/** A language list page of the app's settings; back goes to the app's settings. */
@Composable
private fun MobileSettingsLanguagePage(
    changeScreen: (SettingsDomainState) -> Unit,
    languages: List<String>,
    current: String,
    onSelect: (String) -> Unit,
    variant: Int,
) {
    // Remembered once without a key, so a later change of current does not move the mark by
    // itself.
    val selected = remember { mutableStateOf(current) }
    val back = { changeScreen(SettingsDomainState.GlobalScreen(InternalGlobalStates.Main)) }
    // scrolled is false, so this column does not scroll and the content must fit or handle its own
    // scrolling.
    MobileScreenColumnLayout(scrolled = false) {
        MobileSettingsAudioContent(back, languages, selected, onSelect, variant)(this, currentComposer, 0)
    }
}

/** The audio language the player starts with. */
@Composable
fun MobileSettingsAudio(changeScreen: (SettingsDomainState) -> Unit, onAction: (Action) -> Unit) {
    val config = AppConfigProvider.config
    // Passes variant 0 with the system provider's language list; a pick is sent as the default
    // audio language.
    MobileSettingsLanguagePage(changeScreen, config.systemProvider.availableLanguages, config.getDefaultAudioLang(), { onAction(SettingsAction.OnSetDefaultAudioLang(it)) }, 0)
}

/** The app's (interface) language. */
@Composable
fun MobileSettingsLanguages(changeScreen: (SettingsDomainState) -> Unit, onAction: (Action) -> Unit) {
    val config = AppConfigProvider.config
    // Codes come from each app locale's language, so a de_DE locale contributes "de". The current
    // code is the selected locale's language.
    MobileSettingsLanguagePage(changeScreen, config.getAppLangsList().map { it.language }, config.getSelectedLanguageLocale().language, { onAction(SettingsAction.OnLanguageChanged(it)) }, 1)
}

/** The subtitle language the player starts with ("OFF" first: no subtitles). */
@Composable
fun MobileSettingsSubtitles(changeScreen: (SettingsDomainState) -> Unit, onAction: (Action) -> Unit) {
    val config = AppConfigProvider.config
    // "OFF" is a marker code placed first; when picked, it is sent exactly as it is.
    val languages = listOf("OFF") + config.systemProvider.availableLanguages
    // With no default subtitle language configured, OFF starts selected.
    val selected = remember { mutableStateOf(config.getDefaultSubsLang() ?: "OFF") }
    val back = { changeScreen(SettingsDomainState.GlobalScreen(InternalGlobalStates.Main)) }
    MobileScreenColumnLayout {
        MobileBaseHeaderPart(stringResource(R.string.mobile_settings_global_settings_subs_tracks_content), back)
        MobileSettingsBlock {
            // Titles use the device locale's name for each code, so "de" shows as "German (de)" on
            // an English device. OFF shows the localised off text instead.
            languages.forEachIndexed { index, language ->
                val title = if (language == "OFF") stringResource(R.string.subtitles_off) else Locale(language).displayLanguage + " (" + language + ")"
                MobileSettingsListItem(title, language, selected) {
                    // Written before the action, so the mark moves at once.
                    selected.value = it
                    onAction(SettingsAction.OnSetDefaultSubsTrack(it))
                }
                // Dividers go only between rows, with none after the last.
                if (index < languages.lastIndex) MobileSettingsDivider()
            }
        }
    }
    BackHandler(onBack = back)
}
