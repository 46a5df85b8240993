/*
 * Builds the item content for three TV language lists (app, audio and subtitles), each returned as
 * a TvLazyListScope lambda that emits one check item per language code. In all three, the shared
 * selectedLang index decides which row is checked and which row gets the shared focus requester.
 * Clicking a row writes its index first and then sends that list's SettingsAction with the raw
 * code. The three builders differ only in how the title is formed and which action they send.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.ExperimentalTvFoundationApi
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.itemsIndexed
import com.tordanor.android.base_ui.compose.stb.StbSettingsCheckItem
import com.tordanor.android.settings_core.entity.SettingsAction
import java.util.Locale

/**
 * The app list titles each language in its own language, so "de" shows as "Deutsch" whatever the
 * device locale is.
 */
@OptIn(ExperimentalTvFoundationApi::class)
internal fun appLanguageItems(
    appLangList: List<String>,
    firstItemRequester: FocusRequester,
    selectedLang: MutableIntState,
    onAction: (SettingsAction) -> Unit,
): TvLazyListScope.() -> Unit {
    // selectedLang.intValue is read inside item composition, so a click recomposes the rows and
    // moves both the check mark and the requester to the new row.
    return {
        // The item value is ignored and the code is re-read as appLangList[index], which is the
        // same element.
        itemsIndexed(appLangList) { index, _ ->
            StbSettingsCheckItem(
                title = Locale(appLangList[index]).getDisplayLanguage(Locale(appLangList[index])).replaceFirstChar {
                    // Only a lowercase first letter is titlecased, using the device default
                    // locale, so "français" becomes "Français".
                    if (it.isLowerCase()) it.titlecase(
                        Locale.getDefault()
                    ) else it.toString()
                },
                requester = if (selectedLang.intValue == index) firstItemRequester else null,
                onClick = {
                    selectedLang.intValue = index; onAction(SettingsAction.OnLanguageChanged(appLangList[index]))
                },
                isChecked = selectedLang.intValue == index
            )
        }
    }
}

/**
 * Audio titles use the display name in the device default locale plus the code, e.g. "en" on an
 * English device gives "English (en)".
 */
@OptIn(ExperimentalTvFoundationApi::class)
internal fun audioLanguageItems(
    appLangList: List<String>,
    firstItemRequester: FocusRequester,
    selectedLang: MutableIntState,
    onAction: (SettingsAction) -> Unit,
): TvLazyListScope.() -> Unit {
    return {
        itemsIndexed(appLangList) { index, _ ->
            StbSettingsCheckItem(
                title = Locale(appLangList[index]).displayLanguage.replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(
                        Locale.getDefault()
                    ) else it.toString()
                } + " (" + Locale(appLangList[index]).language + ")",
                requester = if (selectedLang.intValue == index) firstItemRequester else null,
                onClick = { selectedLang.intValue = index; onAction(SettingsAction.OnSetDefaultAudioLang(appLangList[index])) },
                isChecked = selectedLang.intValue == index
            )
        }
    }
}

/**
 * Subtitle titles follow the audio format, except for the "off" entry.
 */
@OptIn(ExperimentalTvFoundationApi::class)
internal fun subsLanguageItems(
    appLangList: List<String>,
    firstItemRequester: FocusRequester,
    selectedLang: MutableIntState,
    onAction: (SettingsAction) -> Unit,
): TvLazyListScope.() -> Unit {
    return {
        itemsIndexed(appLangList) { index, _ ->
            StbSettingsCheckItem(
                title = Locale(appLangList[index]).displayLanguage.replaceFirstChar {
                    // Both sides of the check are lowercased, so the code matches "off" regardless
                    // of case and that row keeps only its capitalized name.
                    if (it.isLowerCase()) it.titlecase(
                        Locale.getDefault()
                    ) else it.toString()
                }.let {
                    // The "off" entry is shown without a language code suffix
                    if (Locale(appLangList[index]).language.lowercase() != "OFF".lowercase()) it + " (" + Locale(appLangList[index]).language + ")"
                    else it
                },
                requester = if (selectedLang.intValue == index) firstItemRequester else null,
                onClick = { selectedLang.intValue = index; onAction(SettingsAction.OnSetDefaultSubsTrack(appLangList[index])) },
                isChecked = selectedLang.intValue == index
            )
        }
    }
}
