/*
 * Renders a TV settings screen for choosing the subtitle language: a title above a fixed-height
 * scrolling list whose first entry is "OFF", followed by the system's available languages. The
 * current default subtitle language is looked up in that list, and on first composition the list
 * scrolls to it before saveRequest is called on a focus requester shared with the items. The items
 * receive the list, that requester, the mutable selected index and onActionFunc, so selections and
 * back presses leave the screen as Action values.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.getStbAppColors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.rememberTvLazyListState

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.saveRequest
import com.tordanor.android.base_ui.compose.stb.settingLanguagesScrollbar
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tvalb.android.R

import java.util.Locale

import kotlin.reflect.KFunction1
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.settings_core.entity.SettingsAction

import kotlinx.coroutines.android.awaitFrame

@Composable
fun StbSubsLanguageScreen(onActionFunc: KFunction1<Action, Unit>) {
    // One list state is shared by the scrollbar modifier, the LaunchedEffect scroll and the
    // TvLazyColumn, so all three see the same position.
    val scrollBehavior = rememberTvLazyListState()
    // Inserting "OFF" at index 0 shifts each available language down by one, e.g. a language at
    // position 2 in availableLanguages ends up at index 3.
    val allStbSubsLangs: List<String> = AppConfigProvider.config.systemProvider.availableLanguages.toMutableList().let {
        it.add(0, "OFF")
        it
    }.let { it.toList() }

    // With no saved default, "en" is used.
    val currentLang = AppConfigProvider.config.getDefaultSubsLang() ?: "en"

    // Both sides are lowercased with Locale.ROOT, so "off", "Off" and "OFF" all match, regardless
    // of the device locale's case rules.
    val selectedLang = if (currentLang.lowercase(Locale.ROOT) == "OFF".lowercase(Locale.ROOT)) {
        stringResource(R.string.subtitles_off)
    } else {
        currentLang
    }

        // The handler's lambda sends SettingsAction.OnBackAction through onActionFunc.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .remoteInputHandler({ onActionFunc(SettingsAction.OnBackAction) })
                .background(getStbAppColors().material.background, RectangleShape),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.size(getAppDimens().value172dp))

            StbTextTitle0_1Bold(
                text = stringResource(R.string.stb_v3_settings_subtitles_lang),
                color = getStbAppColors().material.onSurface
            )

            Spacer(modifier = Modifier.size(getAppDimens().value68dp))

            // remember has no keys, so the index is computed once, and later changes to the config
            // don't recompute it during this composition.
            val selectedLangIndex = remember { mutableIntStateOf(allStbSubsLangs.indexOf(selectedLang)) }

            val itemsFocusTag = remember { FocusRequester() }

            // A language missing from the list, e.g. "fr" when it isn't available, gives -1 and
            // falls back to index 0, the "OFF" entry.
            if (selectedLangIndex.intValue == -1) selectedLangIndex.intValue = 0

            // Keyed on Unit, so this runs once. awaitFrame lets the scrolled-to items compose
            // before saveRequest runs.
            LaunchedEffect(key1 = Unit, block = {
                scrollBehavior.scrollToItem(selectedLangIndex.intValue)
                awaitFrame()
                itemsFocusTag.saveRequest()
            })

            // The fixed 270.dp height bounds the list so it scrolls instead of growing with the
            // language count.
            TvLazyColumn(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(top = getAppDimens().value10dp)
                    .settingLanguagesScrollbar(state = scrollBehavior)
                    .height(270.dp),
                state = scrollBehavior,
                contentPadding = PaddingValues(getAppDimens().value6dp),
                verticalArrangement = Arrangement.spacedBy(getAppDimens().value4dp)
            ) {
                // subsLanguageItems returns a function that is applied to this list scope to emit
                // the rows.
                subsLanguageItems(allStbSubsLangs, itemsFocusTag, selectedLangIndex, onActionFunc)(this)
            }
        }
   }
